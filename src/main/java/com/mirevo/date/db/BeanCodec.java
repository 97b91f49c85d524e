/*
 * Turns the stored beans into byte blobs and back. Each encode method writes a bean's fields
 * through DataOutputStream in a fixed order, and its decode partner reads them in exactly that
 * order, so each pair must change together or old blobs stop decoding. Strings go through
 * writeString and readString, which add a presence flag so that null survives the round trip.
 * Failures while encoding become IllegalStateException. A truncated or misordered blob fails while
 * decoding with IllegalArgumentException.
 */
package com.mirevo.date.db;

import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Option;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.ProfileDetails;
import com.mirevo.date.beans.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The blobs of the store: each bean's fields in a fixed order through DataOutputStream. A string
 * is a presence flag followed by its UTF form, so null comes back as null.
 */
final class BeanCodec {
	/**
	 * Only static methods, so it is never instantiated.
	 */
	private BeanCodec() {
	}

	private static DataInputStream input(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Writes one boolean byte, then for a non-null string the two-byte length and modified UTF-8
	 * from writeUTF. For example, "ab" takes 1+2+2 = 5 bytes, and null takes 1.
	 */
	private static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			// writeUTF throws UTFDataFormatException when the encoded form exceeds 65535 bytes;
			// the encode methods turn that into IllegalStateException.
			out.writeUTF(s);
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		// A false flag means null, and no further bytes are consumed for that string.
		return in.readBoolean() ? in.readUTF() : null;
	}

	/**
	 * Stores a notice as a fixed header followed by strings. With every string null the blob is 35
	 * bytes: 13 for type, id, uin and senderUin, 4 flags, 4 for time, 4 single bytes and 10
	 * question/answer flags.
	 */
	static byte[] encodeProfile(ChatMessage m) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(m.type);
			out.writeInt(m.id);
			out.writeInt(m.uin);
			out.writeInt(m.senderUin);
			writeString(out, m.name);
			writeString(out, m.text);
			writeString(out, m.link);
			writeString(out, m.image);
			out.writeInt(m.time);
			out.writeBoolean(m.read);
			out.writeBoolean(m.flagged);
			out.writeByte(m.resultCode);
			out.writeByte(m.questionCount);
			// Each question is followed by its answer, and decodeProfile reads them in that
			// interleaved order. All five pairs are written whatever questionCount says.
			String[] qa = { m.question1, m.answer1, m.question2, m.answer2, m.question3, m.answer3,
					m.question4, m.answer4, m.question5, m.answer5 };
			for (String s : qa) {
				writeString(out, s);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads back exactly what encodeProfile wrote. Any trailing bytes are ignored.
	 */
	static ChatMessage decodeProfile(byte[] data) {
		DataInputStream in = input(data);
		ChatMessage m = new ChatMessage();
		try {
			m.type = in.readByte();
			m.id = in.readInt();
			m.uin = in.readInt();
			m.senderUin = in.readInt();
			m.name = readString(in);
			m.text = readString(in);
			m.link = readString(in);
			m.image = readString(in);
			m.time = in.readInt();
			m.read = in.readBoolean();
			m.flagged = in.readBoolean();
			m.resultCode = in.readByte();
			m.questionCount = in.readByte();
			m.question1 = readString(in);
			m.answer1 = readString(in);
			m.question2 = readString(in);
			m.answer2 = readString(in);
			m.question3 = readString(in);
			m.answer3 = readString(in);
			m.question4 = readString(in);
			m.answer4 = readString(in);
			m.question5 = readString(in);
			m.answer5 = readString(in);
		} catch (IOException e) {
			// EOFException from a short blob lands here as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return m;
	}

	/**
	 * Writes the session's own fields followed by its nested settings inline, so s.settings must
	 * be non-null.
	 */
	static byte[] encodeGroup(Session s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(s.index);
			writeString(out, s.token);
			out.writeInt(s.id);
			out.writeInt(s.status);
			out.writeBoolean(s.online);
			out.writeInt(s.retryCount);
			out.writeByte(s.flags);
			out.writeByte(s.version);
			writeString(out, s.settings.fontName);
			out.writeInt(s.settings.fontSize);
			out.writeByte(s.settings.flags);
			out.writeByte(s.settings.alpha);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static Session decodeGroup(byte[] data) {
		DataInputStream in = input(data);
		// The code assigns into s.settings, so it relies on a Session built with no arguments
		// already holding a settings object.
		Session s = new Session();
		try {
			s.index = in.readInt();
			s.token = readString(in);
			s.id = in.readInt();
			s.status = in.readInt();
			s.online = in.readBoolean();
			s.retryCount = in.readInt();
			s.flags = in.readByte();
			s.version = in.readByte();
			s.settings.fontName = readString(in);
			s.settings.fontSize = in.readInt();
			s.settings.flags = in.readByte();
			s.settings.alpha = in.readByte();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return s;
	}

	/**
	 * Stores six nullable strings only. For example, all null gives a 6-byte blob.
	 */
	static byte[] encodeStatus(ProfileDetails p) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			writeString(out, p.getProvince());
			writeString(out, p.getCity());
			writeString(out, p.getSchool());
			writeString(out, p.getCompany());
			writeString(out, p.getHometown());
			writeString(out, p.getOccupation());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static ProfileDetails decodeStatus(byte[] data) {
		DataInputStream in = input(data);
		ProfileDetails p = new ProfileDetails();
		try {
			p.setProvince(readString(in));
			p.setCity(readString(in));
			p.setSchool(readString(in));
			p.setCompany(readString(in));
			p.setHometown(readString(in));
			p.setOccupation(readString(in));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return p;
	}

	/**
	 * weight is written as two bytes and read back with readShort. zodiac, marital, education,
	 * smoking, drinking and bloodType are one byte each, and the other numbers are four bytes.
	 */
	static byte[] encodeConfig(PersonInfo p) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(p.uin);
			writeString(out, p.account);
			writeString(out, p.nickname);
			writeString(out, p.job);
			writeString(out, p.school);
			out.writeShort(p.weight);
			out.writeInt(p.height);
			out.writeInt(p.birthYear);
			out.writeByte(p.zodiac);
			writeString(out, p.hobby);
			out.writeByte(p.marital);
			out.writeByte(p.education);
			out.writeInt(p.income);
			out.writeByte(p.smoking);
			out.writeByte(p.drinking);
			out.writeInt(p.salary);
			out.writeByte(p.bloodType);
			out.writeInt(p.children);
			writeString(out, p.headUrl);
			out.writeInt(p.infoVersion);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static PersonInfo decodeConfig(byte[] data) {
		DataInputStream in = input(data);
		PersonInfo p = new PersonInfo();
		try {
			p.uin = in.readInt();
			p.account = readString(in);
			p.nickname = readString(in);
			p.job = readString(in);
			p.school = readString(in);
			p.weight = in.readShort();
			p.height = in.readInt();
			p.birthYear = in.readInt();
			p.zodiac = in.readByte();
			p.hobby = readString(in);
			p.marital = in.readByte();
			p.education = in.readByte();
			p.income = in.readInt();
			p.smoking = in.readByte();
			p.drinking = in.readByte();
			p.salary = in.readInt();
			p.bloodType = in.readByte();
			p.children = in.readInt();
			p.headUrl = readString(in);
			p.infoVersion = in.readInt();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return p;
	}

	/**
	 * Writes the selected flag, then the text. For example, selected with null text is 2 bytes.
	 */
	static byte[] encodeAutoReply(Option o) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeBoolean(o.selected);
			writeString(out, o.text);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static Option decodeAutoReply(byte[] data) {
		DataInputStream in = input(data);
		Option o = new Option();
		try {
			o.selected = in.readBoolean();
			o.text = readString(in);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/**
	 * Writes userId, then three strings, then six booleans in field order.
	 */
	static byte[] encodeSettings(AppSettings a) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(a.userId);
			writeString(out, a.account);
			writeString(out, a.passwordHash);
			writeString(out, a.avatar);
			out.writeBoolean(a.rememberPassword);
			out.writeBoolean(a.hideLogin);
			out.writeBoolean(a.quiet);
			out.writeBoolean(a.shakeMode);
			out.writeBoolean(a.noDisturb);
			out.writeBoolean(a.shakeEnabled);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static AppSettings decodeSettings(byte[] data) {
		DataInputStream in = input(data);
		AppSettings a = new AppSettings();
		try {
			a.userId = in.readInt();
			a.account = readString(in);
			a.passwordHash = readString(in);
			a.avatar = readString(in);
			a.rememberPassword = in.readBoolean();
			a.hideLogin = in.readBoolean();
			a.quiet = in.readBoolean();
			a.shakeMode = in.readBoolean();
			a.noDisturb = in.readBoolean();
			// The stored value replaces the field's default of true.
			a.shakeEnabled = in.readBoolean();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return a;
	}
}
