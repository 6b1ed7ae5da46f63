/*
 * Carries a flat set of string values named after icons and controls, each field paired with one
 * getter and one setter. The fields come in blocks, and each block is declared just above its own
 * accessors. No method reads another field or checks its input, so every value is whatever was
 * last set, or null before that. The class refers to no other type and needs no order of calls.
 */
package com.belnedor.sdk.data.bean;

public class IconBean {

	/**
	 * Declared as a String here, while NewIconBean declares a field of the same name as an int. A
	 * value moved between the two must be converted, and an unset one reads as null here but 0
	 * there.
	 */
	private String is_05_subject;

	/**
	 * The accessor names raise only the first letter and keep the underscores, so JavaBeans
	 * introspection reports the property as is_05_subject, the same as the field name.
	 */
	public String getIs_05_subject() {
		return is_05_subject;
	}

	public void setIs_05_subject(String is_05_subject) {
		this.is_05_subject = is_05_subject;
	}

	/**
	 * These two are separate from the toolbaricon_ prefixed fields further down, so setting one
	 * leaves the others as they were.
	 */
	private String showicon;
	private String toolbaricon;

	/**
	 * Where a base value has a _click partner (close, back), the two are stored independently, and
	 * neither falls back to the other when it is null.
	 */
	private String close;
	private String close_click;
	private String back;
	private String back_click;
	/**
	 * Two independent strings; nothing here requires that both be set together or that they
	 * differ.
	 */
	private String paychecked;
	private String unpaychecked;
	/**
	 * NewIconBean has a field with this same name, but the two classes share no state, so the
	 * caller must copy the value across itself.
	 */
	private String icon_loading;
	private String web_view_back;

	public String getShowicon() {
		return showicon;
	}

	public void setShowicon(String showicon) {
		this.showicon = showicon;
	}

	public String getToolbaricon() {
		return toolbaricon;
	}

	public void setToolbaricon(String toolbaricon) {
		this.toolbaricon = toolbaricon;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getClose_click() {
		return close_click;
	}

	public void setClose_click(String close_click) {
		this.close_click = close_click;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getBack_click() {
		return back_click;
	}

	public void setBack_click(String back_click) {
		this.back_click = back_click;
	}

	public String getPaychecked() {
		return paychecked;
	}

	public void setPaychecked(String paychecked) {
		this.paychecked = paychecked;
	}

	public String getUnpaychecked() {
		return unpaychecked;
	}

	public void setUnpaychecked(String unpaychecked) {
		this.unpaychecked = unpaychecked;
	}

	public String getIcon_loading() {
		return icon_loading;
	}

	public void setIcon_loading(String icon_loading) {
		this.icon_loading = icon_loading;
	}

	public String getWeb_view_back() {
		return web_view_back;
	}

	public void setWeb_view_back(String web_view_back) {
		this.web_view_back = web_view_back;
	}

	/**
	 * In this block identifying_code and password each have a _click variant, again with no link
	 * within the pair.
	 */
	private String identifying_code;
	private String identifying_code_click;
	private String password;
	private String password_click;
	/**
	 * check and uncheck are separate from checked and unchecked declared below, and each of the
	 * four is read and written only through its own accessors.
	 */
	private String check;
	private String uncheck;
	private String clearicon;
	/**
	 * show_password and hide_password are independent, so having one set says nothing about the
	 * other.
	 */
	private String show_password;
	private String hide_password;
	private String checked;
	private String unchecked;
	private String progress_loading;

	public String getIdentifying_code() {
		return identifying_code;
	}

	public void setIdentifying_code(String identifying_code) {
		this.identifying_code = identifying_code;
	}

	public String getIdentifying_code_click() {
		return identifying_code_click;
	}

	public void setIdentifying_code_click(String identifying_code_click) {
		this.identifying_code_click = identifying_code_click;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword_click() {
		return password_click;
	}

	public void setPassword_click(String password_click) {
		this.password_click = password_click;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getUncheck() {
		return uncheck;
	}

	public void setUncheck(String uncheck) {
		this.uncheck = uncheck;
	}

	public String getClearicon() {
		return clearicon;
	}

	public void setClearicon(String clearicon) {
		this.clearicon = clearicon;
	}

	public String getShow_password() {
		return show_password;
	}

	public void setShow_password(String show_password) {
		this.show_password = show_password;
	}

	public String getHide_password() {
		return hide_password;
	}

	public void setHide_password(String hide_password) {
		this.hide_password = hide_password;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getUnchecked() {
		return unchecked;
	}

	public void setUnchecked(String unchecked) {
		this.unchecked = unchecked;
	}

	public String getProgress_loading() {
		return progress_loading;
	}

	public void setProgress_loading(String progress_loading) {
		this.progress_loading = progress_loading;
	}

	/**
	 * Each field in this block keeps its name as it stands, and none is derived from another.
	 */
	private String weixin;
	private String qq;
	private String sina;
	private String yk;
	private String hdyx;

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getYk() {
		return yk;
	}

	public void setYk(String yk) {
		this.yk = yk;
	}

	public String getHdyx() {
		return hdyx;
	}

	public void setHdyx(String hdyx) {
		this.hdyx = hdyx;
	}

	/**
	 * dropdown_click is stored apart from dropdown, and uparrow has no click partner here.
	 */
	private String dropdown;
	private String dropdown_click;
	private String uparrow;

	public String getDropdown() {
		return dropdown;
	}

	public void setDropdown(String dropdown) {
		this.dropdown = dropdown;
	}

	public String getDropdown_click() {
		return dropdown_click;
	}

	public void setDropdown_click(String dropdown_click) {
		this.dropdown_click = dropdown_click;
	}

	public String getUparrow() {
		return uparrow;
	}

	public void setUparrow(String uparrow) {
		this.uparrow = uparrow;
	}

	/**
	 * The same base and _click pairing as above, with no fallback between the two.
	 */
	private String accountmanage;
	private String accountmanage_click;

	public String getAccountmanage() {
		return accountmanage;
	}

	public void setAccountmanage(String accountmanage) {
		this.accountmanage = accountmanage;
	}

	public String getAccountmanage_click() {
		return accountmanage_click;
	}

	public void setAccountmanage_click(String accountmanage_click) {
		this.accountmanage_click = accountmanage_click;
	}

	private String rightarrow;

	public String getRightarrow() {
		return rightarrow;
	}

	public void setRightarrow(String rightarrow) {
		this.rightarrow = rightarrow;
	}

	private String warn;

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}

	/**
	 * A single value whose block holds only it and its two accessors.
	 */
	private String toastbackground;

	public String getToastbackground() {
		return toastbackground;
	}

	public void setToastbackground(String toastbackground) {
		this.toastbackground = toastbackground;
	}

	/**
	 * In the toolbar block, the _letter fields sit beside iconleft, iconright and manage but are
	 * stored separately. Setting a base value leaves its _letter partner null until that partner
	 * is set on its own.
	 */
	private String toolbaricon_bbs;
	private String toolbaricon_logo;
	private String toolbaricon_pack;
	private String toolbaricon_iconleft;
	private String toolbaricon_iconleft_letter;
	private String toolbaricon_iconright;
	private String toolbaricon_iconright_letter;
	private String toolbaricon_customer_service;
	private String toolbaricon_manage;
	private String toolbaricon_moreapp;
	private String toolbaricon_manage_letter;
	private String toolbaricon_paylog;
	/**
	 * Separate from close_click and the other _click fields; each state string is set
	 * independently.
	 */
	private String toolbaricon_click;

	public String getToolbaricon_bbs() {
		return toolbaricon_bbs;
	}

	public void setToolbaricon_bbs(String toolbaricon_bbs) {
		this.toolbaricon_bbs = toolbaricon_bbs;
	}

	public String getToolbaricon_logo() {
		return toolbaricon_logo;
	}

	public void setToolbaricon_logo(String toolbaricon_logo) {
		this.toolbaricon_logo = toolbaricon_logo;
	}

	public String getToolbaricon_pack() {
		return toolbaricon_pack;
	}

	public void setToolbaricon_pack(String toolbaricon_pack) {
		this.toolbaricon_pack = toolbaricon_pack;
	}

	public String getToolbaricon_iconleft() {
		return toolbaricon_iconleft;
	}

	public void setToolbaricon_iconleft(String toolbaricon_iconleft) {
		this.toolbaricon_iconleft = toolbaricon_iconleft;
	}

	public String getToolbaricon_iconleft_letter() {
		return toolbaricon_iconleft_letter;
	}

	public void setToolbaricon_iconleft_letter(
			String toolbaricon_iconleft_letter) {
		this.toolbaricon_iconleft_letter = toolbaricon_iconleft_letter;
	}

	public String getToolbaricon_iconright() {
		return toolbaricon_iconright;
	}

	public void setToolbaricon_iconright(String toolbaricon_iconright) {
		this.toolbaricon_iconright = toolbaricon_iconright;
	}

	public String getToolbaricon_iconright_letter() {
		return toolbaricon_iconright_letter;
	}

	public void setToolbaricon_iconright_letter(
			String toolbaricon_iconright_letter) {
		this.toolbaricon_iconright_letter = toolbaricon_iconright_letter;
	}

	public String getToolbaricon_customer_service() {
		return toolbaricon_customer_service;
	}

	public void setToolbaricon_customer_service(
			String toolbaricon_customer_service) {
		this.toolbaricon_customer_service = toolbaricon_customer_service;
	}

	public String getToolbaricon_manage() {
		return toolbaricon_manage;
	}

	public void setToolbaricon_manage(String toolbaricon_manage) {
		this.toolbaricon_manage = toolbaricon_manage;
	}

	public String getToolbaricon_moreapp() {
		return toolbaricon_moreapp;
	}

	public void setToolbaricon_moreapp(String toolbaricon_moreapp) {
		this.toolbaricon_moreapp = toolbaricon_moreapp;
	}

	public String getToolbaricon_manage_letter() {
		return toolbaricon_manage_letter;
	}

	public void setToolbaricon_manage_letter(String toolbaricon_manage_letter) {
		this.toolbaricon_manage_letter = toolbaricon_manage_letter;
	}

	public String getToolbaricon_paylog() {
		return toolbaricon_paylog;
	}

	public void setToolbaricon_paylog(String toolbaricon_paylog) {
		this.toolbaricon_paylog = toolbaricon_paylog;
	}

	public String getToolbaricon_click() {
		return toolbaricon_click;
	}

	/**
	 * Like every setter here, it overwrites the field without returning the old value, so calling
	 * it with null clears the field.
	 */
	public void setToolbaricon_click(String toolbaricon_click) {
		this.toolbaricon_click = toolbaricon_click;
	}
}
