/*
 * Header of a HeadPicProtocol message that can be flattened into an Android Parcel. The full
 * constructor records sequence, command, item list and status, and sets hasData to 1. The
 * owner-only constructor leaves those zero or null and hasData at 0. Both set version to 4 and
 * leave flags, length and checksum at 0.
 */
package com.mirevo.date.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HeadPicProtocol$HeadPicProtocol_Header implements Parcelable {
		private HeadPicProtocol protocol;

		public HeadPicProtocol$HeadPicProtocol_Header(HeadPicProtocol owner, int seq, short command, ArrayList items, short status) {
			this.protocol = owner;
			this.sequence = seq;
			this.command = command;
			this.items = items;
			this.status = status;
			this.hasData = 1;
			this.reserved0 = 0;
			this.version = 4;
			this.flags = 0;
			this.reserved = 0;
			this.length = 0;
			this.checksum = 0;
		}

		public HeadPicProtocol$HeadPicProtocol_Header(HeadPicProtocol owner) {
			this.protocol = owner;
			this.sequence = 0;
			this.command = 0;
			this.items = null;
			this.status = 0;
			this.hasData = 0;
			this.reserved0 = 0;
			this.version = 4;
			this.flags = 0;
			this.reserved = 0;
			this.length = 0;
			this.checksum = 0;
		}

		public int describeContents() {
			return 0;
		}

		private int reserved0;

		public int sequence;

		public int length;

		public int checksum;

		public short command;

		public short version;

		public short flags;

		public short hasData;

		public short status;

		public short reserved;

		public ArrayList items;

		/**
		 * Fields are written in a fixed order: reserved0, sequence, version, command, the items
		 * array only when command > 0, then flags, status, hasData, reserved, length and checksum.
		 * Any reader must consume them in that same order. The flags parameter shadows the field,
		 * so this.flags writes the header's own value. When the command is positive, items must be
		 * non-null.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.reserved0);
			dest.writeInt(this.sequence);
			dest.writeValue(new Short(this.version));
			dest.writeValue(new Short(this.command));
			// items are only written when the command is positive
			if (this.command > 0) {
				dest.writeArray(items.toArray());
			}
			dest.writeValue(new Short(this.flags));
			dest.writeValue(new Short(this.status));
			dest.writeValue(new Short(this.hasData));
			dest.writeValue(new Short(this.reserved));
			dest.writeInt(this.length);
			dest.writeInt(this.checksum);

		}
	}
