/*
 * Bundles eight independent String values that TaskManager.startUserExtra hands to
 * InSameCityUserTask. Each setter stores its value unchanged, with no checks, and each field is
 * null until set, so setters may be called in any order and any subset may be left empty.
 */
package com.mirevo.date.task;

public final class UserExtra {

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	private String name;


	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	private String title;


	public final String getContent() {
		return this.content;
	}

	public final void setContent(String value) {
		this.content = value;
	}

	private String content;


	public final String getSummary() {
		return this.summary;
	}

	public final void setSummary(String value) {
		this.summary = value;
	}

	private String summary;


	public final String getIcon() {
		return this.icon;
	}

	public final void setIcon(String value) {
		this.icon = value;
	}

	private String icon;


	public final String getTag() {
		return this.tag;
	}

	public final void setTag(String value) {
		this.tag = value;
	}

	private String tag;


	public final String getExtra() {
		return this.extra;
	}

	public final void setExtra(String value) {
		this.extra = value;
	}

	private String extra;


	public final String getRemark() {
		return this.remark;
	}

	public final void setRemark(String value) {
		this.remark = value;
	}

	private String remark;
}
