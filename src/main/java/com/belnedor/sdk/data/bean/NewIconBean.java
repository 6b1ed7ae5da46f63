/*
 * Holds another flat set of icon and login values, mostly strings plus one int and one list of
 * strings, each with a plain getter and setter. Several fields are declared after the accessors
 * that use them. Java resolves field names across the whole class body, so this placement does not
 * change behaviour. Nothing is computed, checked or shared, and unset fields read as null, or 0
 * for the int.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

public class NewIconBean {

	/**
	 * An int here but a String in IconBean. An unset value reads as 0, so a caller cannot tell an
	 * explicit 0 from a field that was never set.
	 */
	private int is_05_subject;

	public int getIs_05_subject() {
		return is_05_subject;
	}

	public void setIs_05_subject(int is_05_subject) {
		this.is_05_subject = is_05_subject;
	}

	/**
	 * These icon_ prefixed toolbar names echo the toolbaricon_ names in IconBean. The two classes
	 * keep separate values, and nothing here converts one into the other.
	 */
	private String icon_toolbaricon;
	private String icon_toolbaricon_iconright;
	private String icon_toolbaricon_iconright_letter;
	private String icon_toolbaricon_iconleft;
	private String icon_toolbaricon_iconleft_letter;
	private String icon_toolbaricon_logo;
	private String icon_toolbaricon_click;
	/**
	 * icon_move_left and icon_move_right are two independent strings, with no rule that both are
	 * set.
	 */
	private String icon_move_left;
	private String icon_move_right;
	private String img_05logo;
	private String icon_loading;
	private String icon_paycode;

	/**
	 * The payment icons are stored one per field, with no grouping or list, so adding another
	 * means a new field and accessor pair.
	 */
	private String icon_wechatpay;
	private String icon_alipay;
	private String icon_wallet;
	private String icon_avatar;

	private String icon_personal;
	private String icon_service;
	private String icon_pen;
	private String icon_award;
	private String icon_send;
	private String icon_more;
	private String icon_emoji;
	private String icon_eye_close;
	private String icon_more_right;
	private String icon_del;
	private String icon_back;
	private String icon_close;
	private String icon_trumpet;
	private String icon_logincode;
	private String icon_verification;
	private String icon_changephone;
	private String icon_gift;
	private String icon_groupchat;
	/**
	 * icon_service1 is its own field, not an alias of icon_service, so setting one leaves the
	 * other unchanged.
	 */
	private String icon_service1;
	private String icon_picture;
	private String icon_message;
	private String icon_share;
	/**
	 * These two are separate from icon_toolbaricon_iconleft_letter and
	 * icon_toolbaricon_iconright_letter above, so setting one pair leaves the other pair
	 * untouched.
	 */
	private String icon_toolbaricon_left_letter;
	private String icon_toolbaricon_right_letter;

	/**
	 * The accessors below do not follow the order of the field list, so find a member by its name
	 * rather than by its position.
	 */
	public String getIcon_share() {
		return icon_share;
	}

	public void setIcon_share(String icon_share) {
		this.icon_share = icon_share;
	}

	public String getIcon_move_right() {
		return icon_move_right;
	}

	public void setIcon_move_right(String icon_move_right) {
		this.icon_move_right = icon_move_right;
	}

	public String getIcon_service1() {
		return icon_service1;
	}

	public void setIcon_service1(String icon_service1) {
		this.icon_service1 = icon_service1;
	}

	public String getIcon_award() {
		return icon_award;
	}

	public void setIcon_award(String icon_award) {
		this.icon_award = icon_award;
	}

	/**
	 * Returns only the left_letter field; it never falls back to icon_toolbaricon_iconleft_letter
	 * when this one is null.
	 */
	public String getIcon_toolbaricon_left_letter() {
		return icon_toolbaricon_left_letter;
	}

	public void setIcon_toolbaricon_left_letter(
			String icon_toolbaricon_left_letter) {
		this.icon_toolbaricon_left_letter = icon_toolbaricon_left_letter;
	}

	public String getIcon_toolbaricon_right_letter() {
		return icon_toolbaricon_right_letter;
	}

	public void setIcon_toolbaricon_right_letter(
			String icon_toolbaricon_right_letter) {
		this.icon_toolbaricon_right_letter = icon_toolbaricon_right_letter;
	}

	/**
	 * A field with this same name exists in IconBean; each class keeps its own value.
	 */
	public String getIcon_loading() {
		return icon_loading;
	}

	public void setIcon_loading(String icon_loading) {
		this.icon_loading = icon_loading;
	}

	public String getIcon_more_right() {
		return icon_more_right;
	}

	public void setIcon_more_right(String icon_more_right) {
		this.icon_more_right = icon_more_right;
	}

	public String getIcon_message() {
		return icon_message;
	}

	public void setIcon_message(String icon_message) {
		this.icon_message = icon_message;
	}

	public String getIcon_alipay() {
		return icon_alipay;
	}

	public void setIcon_alipay(String icon_alipay) {
		this.icon_alipay = icon_alipay;
	}

	public String getIcon_avatar() {
		return icon_avatar;
	}

	public void setIcon_avatar(String icon_avatar) {
		this.icon_avatar = icon_avatar;
	}

	public String getIcon_back() {
		return icon_back;
	}

	public void setIcon_back(String icon_back) {
		this.icon_back = icon_back;
	}

	public String getIcon_changephone() {
		return icon_changephone;
	}

	public void setIcon_changephone(String icon_changephone) {
		this.icon_changephone = icon_changephone;
	}

	public String getIcon_close() {
		return icon_close;
	}

	public void setIcon_close(String icon_close) {
		this.icon_close = icon_close;
	}

	public String getIcon_del() {
		return icon_del;
	}

	public void setIcon_del(String icon_del) {
		this.icon_del = icon_del;
	}

	public String getIcon_emoji() {
		return icon_emoji;
	}

	public void setIcon_emoji(String icon_emoji) {
		this.icon_emoji = icon_emoji;
	}

	public String getIcon_eye_close() {
		return icon_eye_close;
	}

	public void setIcon_eye_close(String icon_eye_close) {
		this.icon_eye_close = icon_eye_close;
	}

	public String getIcon_gift() {
		return icon_gift;
	}

	public void setIcon_gift(String icon_gift) {
		this.icon_gift = icon_gift;
	}

	public String getIcon_groupchat() {
		return icon_groupchat;
	}

	public void setIcon_groupchat(String icon_groupchat) {
		this.icon_groupchat = icon_groupchat;
	}

	public String getIcon_logincode() {
		return icon_logincode;
	}

	public void setIcon_logincode(String icon_logincode) {
		this.icon_logincode = icon_logincode;
	}

	public String getIcon_more() {
		return icon_more;
	}

	public void setIcon_more(String icon_more) {
		this.icon_more = icon_more;
	}

	public String getIcon_move_left() {
		return icon_move_left;
	}

	public void setIcon_move_left(String icon_move_left) {
		this.icon_move_left = icon_move_left;
	}

	public String getIcon_paycode() {
		return icon_paycode;
	}

	public void setIcon_paycode(String icon_paycode) {
		this.icon_paycode = icon_paycode;
	}

	public String getIcon_pen() {
		return icon_pen;
	}

	public void setIcon_pen(String icon_pen) {
		this.icon_pen = icon_pen;
	}

	public String getIcon_personal() {
		return icon_personal;
	}

	public void setIcon_personal(String icon_personal) {
		this.icon_personal = icon_personal;
	}

	public String getIcon_picture() {
		return icon_picture;
	}

	public void setIcon_picture(String icon_picture) {
		this.icon_picture = icon_picture;
	}

	public String getIcon_send() {
		return icon_send;
	}

	public void setIcon_send(String icon_send) {
		this.icon_send = icon_send;
	}

	public String getIcon_service() {
		return icon_service;
	}

	public void setIcon_service(String icon_service) {
		this.icon_service = icon_service;
	}

	public String getIcon_toolbaricon() {
		return icon_toolbaricon;
	}

	public void setIcon_toolbaricon(String icon_toolbaricon) {
		this.icon_toolbaricon = icon_toolbaricon;
	}

	public String getIcon_toolbaricon_click() {
		return icon_toolbaricon_click;
	}

	public void setIcon_toolbaricon_click(String icon_toolbaricon_click) {
		this.icon_toolbaricon_click = icon_toolbaricon_click;
	}

	public String getIcon_toolbaricon_iconleft() {
		return icon_toolbaricon_iconleft;
	}

	public void setIcon_toolbaricon_iconleft(String icon_toolbaricon_iconleft) {
		this.icon_toolbaricon_iconleft = icon_toolbaricon_iconleft;
	}

	public String getIcon_toolbaricon_iconleft_letter() {
		return icon_toolbaricon_iconleft_letter;
	}

	public void setIcon_toolbaricon_iconleft_letter(
			String icon_toolbaricon_iconleft_letter) {
		this.icon_toolbaricon_iconleft_letter = icon_toolbaricon_iconleft_letter;
	}

	public String getIcon_toolbaricon_iconright() {
		return icon_toolbaricon_iconright;
	}

	public void setIcon_toolbaricon_iconright(String icon_toolbaricon_iconright) {
		this.icon_toolbaricon_iconright = icon_toolbaricon_iconright;
	}

	public String getIcon_toolbaricon_iconright_letter() {
		return icon_toolbaricon_iconright_letter;
	}

	public void setIcon_toolbaricon_iconright_letter(
			String icon_toolbaricon_iconright_letter) {
		this.icon_toolbaricon_iconright_letter = icon_toolbaricon_iconright_letter;
	}

	public String getIcon_toolbaricon_logo() {
		return icon_toolbaricon_logo;
	}

	public void setIcon_toolbaricon_logo(String icon_toolbaricon_logo) {
		this.icon_toolbaricon_logo = icon_toolbaricon_logo;
	}

	public String getIcon_trumpet() {
		return icon_trumpet;
	}

	public void setIcon_trumpet(String icon_trumpet) {
		this.icon_trumpet = icon_trumpet;
	}

	public String getIcon_verification() {
		return icon_verification;
	}

	public void setIcon_verification(String icon_verification) {
		this.icon_verification = icon_verification;
	}

	public String getIcon_wallet() {
		return icon_wallet;
	}

	public void setIcon_wallet(String icon_wallet) {
		this.icon_wallet = icon_wallet;
	}

	public String getIcon_wechatpay() {
		return icon_wechatpay;
	}

	public void setIcon_wechatpay(String icon_wechatpay) {
		this.icon_wechatpay = icon_wechatpay;
	}

	public String getImg_05logo() {
		return img_05logo;
	}

	public void setImg_05logo(String img_05logo) {
		this.img_05logo = img_05logo;
	}

	/**
	 * Reads a field declared further down. Its iron_ prefix differs from the icon_ prefix used
	 * elsewhere, so a search on icon_ will not find it.
	 */
	public String getIron_personal_pen() {
		return iron_personal_pen;
	}

	public void setIron_personal_pen(String iron_personal_pen) {
		this.iron_personal_pen = iron_personal_pen;
	}

	public String getLogin_icon_display() {
		return login_icon_display;
	}

	public void setLogin_icon_display(String login_icon_display) {
		this.login_icon_display = login_icon_display;
	}

	public String getLogin_icon_phone() {
		return login_icon_phone;
	}

	public void setLogin_icon_phone(String login_icon_phone) {
		this.login_icon_phone = login_icon_phone;
	}

	public String getLogin_icon_qq() {
		return login_icon_qq;
	}

	public void setLogin_icon_qq(String login_icon_qq) {
		this.login_icon_qq = login_icon_qq;
	}

	/**
	 * The getter and setter keep the field's own spelling, so JavaBeans introspection reports the
	 * property as login_icon_wetchat.
	 */
	public String getLogin_icon_wetchat() {
		return login_icon_wetchat;
	}

	public void setLogin_icon_wetchat(String login_icon_wetchat) {
		this.login_icon_wetchat = login_icon_wetchat;
	}

	public String getLogin_icon_yk() {
		return login_icon_yk;
	}

	public void setLogin_icon_yk(String login_icon_yk) {
		this.login_icon_yk = login_icon_yk;
	}

	public String getLogin_input() {
		return login_input;
	}

	public void setLogin_input(String login_input) {
		this.login_input = login_input;
	}

	/**
	 * The four login_register_rb_ fields are set and read independently, and none is derived from
	 * another.
	 */
	public String getLogin_register_rb_c() {
		return login_register_rb_c;
	}

	public void setLogin_register_rb_c(String login_register_rb_c) {
		this.login_register_rb_c = login_register_rb_c;
	}

	public String getLogin_register_rb_n() {
		return login_register_rb_n;
	}

	public void setLogin_register_rb_n(String login_register_rb_n) {
		this.login_register_rb_n = login_register_rb_n;
	}

	/**
	 * n2 is a field of its own beside n, not a second value stored under n.
	 */
	public String getLogin_register_rb_n2() {
		return login_register_rb_n2;
	}

	public void setLogin_register_rb_n2(String login_register_rb_n2) {
		this.login_register_rb_n2 = login_register_rb_n2;
	}

	public String getLogin_register_rb_s() {
		return login_register_rb_s;
	}

	public void setLogin_register_rb_s(String login_register_rb_s) {
		this.login_register_rb_s = login_register_rb_s;
	}

	/**
	 * Declared after the accessors that read and write it, with the same effect as declaring it at
	 * the top.
	 */
	private String iron_personal_pen;

	/**
	 * The login_icon_ block, declared here and used by the accessors above.
	 */
	private String login_icon_display;
	private String login_icon_phone;
	private String login_icon_qq;
	private String login_icon_wetchat;
	private String login_icon_yk;

	// 登陆页面btn数组
	private List<String> login_btn;

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes what later
	 * calls see. It is null until setLogin_btn is called.
	 */
	public List<String> getLogin_btn() {
		return login_btn;
	}

	/**
	 * Keeps the passed reference rather than a copy. Passing null clears the field, and an empty
	 * list stays distinct from null.
	 */
	public void setLogin_btn(List<String> login_btn) {
		this.login_btn = login_btn;
	}

	/**
	 * A single string, separate from the login_icon_ fields.
	 */
	private String login_input;

	/**
	 * The last block of fields; their accessors appear further up.
	 */
	private String login_register_rb_c;
	private String login_register_rb_n;
	private String login_register_rb_n2;
	private String login_register_rb_s;
}
