/*
 * Collects the values of a profile edit: about thirty fields of text and int settings plus a File
 * for the image. It has the same fields and accessor names as UserBaseDetailEntity but shares no
 * type with it, so code that turns one into the other must copy each field by hand. The identity
 * and contact text setters normalise null, while the other text setters and every int and File
 * setter store what they get.
 */
package com.elrirel.entity;

import java.io.File;

/**
 * Not Serializable, unlike the Trip entities; the File field holds a path reference, not image
 * bytes.
 */
public class UpdateUserEntity {
	/**
	 * Starts at 1; every other int field starts at 0, so a fresh object reports getpickup_status()
	 * as 1 and getheight() as 0.
	 */
	private int pickup_status = 1;
	private String travel_mode;
	private String sleep_place;
	/**
	 * member_gender is an int while gender is a String; they are unrelated fields and neither
	 * setter touches the other.
	 */
	private int member_gender;
	private String food_request;
	private int pay_mode;
	private int consume_mode;
	private String company;
	private String school;
	private String position;
	private int height;
	private int weight;
	private String business;
	private String interest;
	private int smoke_status;
	private String footprint;
	private int drink_status;
	private int sleep_habits;
	private String gender;
	private String access_uid;
	private String nick_name;
	private String true_name;
	private String birthday;
	private String province;
	private String city;
	private String description;
	/**
	 * Holds the File object given, which may be null; nothing here checks that the file exists or
	 * reads it.
	 */
	private File profile_image;
	private String email;
	private String phone;
	private String astro;
	/**
	 * age is set on its own and not computed from birthday, so the two can disagree.
	 */
	private int age;
	private String tags;

	public String getAccess_uid() {
		return access_uid;
	}

	public void setAccess_uid(String access_uid) {
		// This setter and the other setters of the string fields up to astro turn null
		// into "". Their getters still return null until the setter is called.
		this.access_uid = access_uid == null ? "" : access_uid;
	}

	/**
	 * For example setNick_name(null) makes getNick_name() return "", the same as setNick_name(""),
	 * so a later reader cannot tell those two calls apart.
	 */
	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name == null ? "" : nick_name;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name == null ? "" : true_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday == null ? "" : birthday;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province == null ? "" : province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city == null ? "" : city;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public File getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(File profile_image) {
		this.profile_image = profile_image;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender == null ? "" : gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro == null ? "" : astro;
	}

	public int getpickup_status() {
		return pickup_status;
	}

	public void setpickup_status(int pickup_status) {
		this.pickup_status = pickup_status;
	}

	/**
	 * The text setters from here on do no null mapping: settravelmode(null) leaves gettravelmode()
	 * returning null, so readers of these fields must handle null.
	 */
	public String gettravelmode() {
		return travel_mode;
	}

	public void settravelmode(String travel_mode) {
		this.travel_mode = travel_mode;
	}

	public String getsleepplace() {
		return sleep_place;
	}

	public void setsleepplace(String sleep_place) {
		this.sleep_place = sleep_place;
	}

	public int getmembergender() {
		return member_gender;
	}

	public void setmembergender(int member_gender) {
		this.member_gender = member_gender;
	}

	public String getfoodrequest() {
		return food_request;
	}

	public void setfoodrequest(String food_request) {
		this.food_request = food_request;
	}

	public int getpaymode() {
		return pay_mode;
	}

	public void setpaymode(int pay_mode) {
		this.pay_mode = pay_mode;
	}

	public int getconsumemode() {
		return consume_mode;
	}

	public void setconsumemode(int consume_mode) {
		this.consume_mode = consume_mode;
	}

	public String getcompany() {
		return company;
	}

	public void setcompany(String company) {
		this.company = company;
	}

	public String getschool() {
		return school;
	}

	public void setschool(String school) {
		this.school = school;
	}

	public String getposition() {
		return position;
	}

	public void setposition(String position) {
		this.position = position;
	}

	public int getheight() {
		return height;
	}

	public void setheight(int height) {
		this.height = height;
	}

	public int getweight() {
		return weight;
	}

	public void setweight(int weight) {
		this.weight = weight;
	}

	public String getbusiness() {
		return business;
	}

	/**
	 * The writer for business is spelled setbusniess and the writer for interest setintersst,
	 * while their readers are getbusiness and getinterest; callers must use these exact names.
	 */
	public void setbusniess(String business) {
		this.business = business;
	}

	public String getinterest() {
		return interest;
	}

	public void setintersst(String interest) {
		this.interest = interest;
	}

	public int getsmokestatus() {
		return smoke_status;
	}

	public void setsmokestatus(int smoke_status) {
		this.smoke_status = smoke_status;
	}

	public String getfootprint() {
		return footprint;
	}

	public void setfootprint(String footprint) {
		this.footprint = footprint;
	}

	public int getdrinkstatus() {
		return drink_status;
	}

	public void setdrinkstatus(int drink_status) {
		this.drink_status = drink_status;
	}

	public int getsleephabits() {
		return sleep_habits;
	}

	public void setsleephabits(int sleep_habits) {
		this.sleep_habits = sleep_habits;
	}

	public int getage() {
		return age;
	}

	public void setage(int age) {
		this.age = age;
	}

	/**
	 * tags is kept as one String; any split into separate tags is left to callers, and
	 * settags(null) keeps null.
	 */
	public String gettags() {
		return tags;
	}

	public void settags(String tags) {
		this.tags = tags;
	}
}
