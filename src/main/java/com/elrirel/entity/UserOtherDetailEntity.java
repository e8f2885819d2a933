package com.elrirel.entity;

import com.elrirel.utils.Constant;

import java.util.List;

/**
 * Another user's profile. It shares most fields with UserDetailEntity but adds smoke_status and
 * isInBlacklist, and it starts pickup_status at 1 instead of 0.
 */
public class UserOtherDetailEntity {
	/**
	 * Defaults to the string form of Constant.ACCESS_UID, read at construction. An object whose
	 * uid is never set therefore carries that value, not null.
	 */
	private String uid = Constant.ACCESS_UID + "";
	private int error_code;
	private String error_text;

	private String profile_image_url;
	private String gender;

	private int following_count;
	private int followers_count;
	private int following;

	private int follow_me;
	private int favourites_count;
	/**
	 * Stored independently of impresses, and nothing keeps it equal to that list's size.
	 */
	private int impresses_count;
	private String birthday;
	/**
	 * Held as text, so it must be parsed before being used as a number.
	 */
	private String blackboard_count;
	private String city;
	/**
	 * created_at and created_at_l are set separately and never kept in step.
	 */
	private String created_at;
	private long created_at_l;
	private String description;
	private String email;
	private String true_name;
	private String nick_name;
	private String phone;
	private String province;

	private String footprint;
	private String tags;
	private String last_bb_title;
	private int smoke_status;

	/**
	 * Starts at 1, so an object whose setpickup_status is never called reports 1. UserDetailEntity
	 * starts the same field at 0.
	 */
	private int pickup_status = 1;
	private String travel_mode;
	private String sleep_place;
	private int member_gender;
	private String food_request;
	private int pay_mode;
	private int consume_mode;
	
	private int isHost;
	private int isIdentified;

	private int level;
	private int age;
	private int exp;
	private String astro;

	private List<BindingEntity> binding;
	private String company;
	private String school;
	private String position;
	private String business;
	private String interest;
	private List<ImpressEntity> impresses;
	/**
	 * An int flag that reads 0 until setisInBlacklist is called.
	 */
	private int isInBlacklist;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_text() {
		return error_text;
	}

	public void setError_text(String error_text) {
		this.error_text = error_text;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getBlackboard_count() {
		return blackboard_count;
	}

	public void setBlackboard_count(String blackboard_count) {
		this.blackboard_count = blackboard_count;
	}

	public int getFollowing_count() {
		return following_count;
	}

	public void setFollowing_count(int following_count) {
		this.following_count = following_count;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getFollow_me() {
		return follow_me;
	}

	public void setFollow_me(int follow_me) {
		this.follow_me = follow_me;
	}

	public int getFavourites_count() {
		return favourites_count;
	}

	public void setFavourites_count(int favourites_count) {
		this.favourites_count = favourites_count;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public long getCreated_at_l() {
		return created_at_l;
	}

	public void setCreated_at_l(long created_at_l) {
		this.created_at_l = created_at_l;
	}

	public int getpickup_status() {
		return pickup_status;
	}

	public void setpickup_status(int pickup_status) {
		this.pickup_status = pickup_status;
	}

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

	/**
	 * getmemgender and setmembergender have different names, and each must be called as written.
	 */
	public int getmemgender() {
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

	public String getfootprint() {
		return footprint;
	}

	public void setfootprint(String footprint) {
		this.footprint = footprint;
	}

	public String gettags() {
		return tags;
	}

	public void settags(String tags) {
		this.tags = tags;
	}

	public String getlastbbtitle() {
		return last_bb_title;
	}

	public void setlastbbtitle(String last_bb_title) {
		this.last_bb_title = last_bb_title;
	}

	/**
	 * The getter is getsomkestatus and the setter is setsomlestatus. The names do not match each
	 * other, so callers must use each one exactly as written.
	 */
	public int getsomkestatus() {
		return smoke_status;
	}

	public void setsomlestatus(int smoke_status) {
		this.smoke_status = smoke_status;
	}

	/**
	 * Returns the stored list itself, so edits through it change this object.
	 */
	public List<BindingEntity> getbinding() {
		return binding;
	}

	/**
	 * Stores the caller's list without copying it, so the caller's later changes show here.
	 */
	public void setbinding(List<BindingEntity> binding) {
		this.binding = binding;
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

	public String getbusiness() {
		return business;
	}

	/**
	 * setbusniess does not mirror getbusiness, and setintersst does not mirror getinterest.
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

	public List<ImpressEntity> getimpresses() {
		return impresses;
	}

	public void setimpresses(List<ImpressEntity> impresses) {
		this.impresses = impresses;
	}

	public int getimpressescount() {
		return impresses_count;
	}

	public void setimpressescount(int impresses_count) {
		this.impresses_count = impresses_count;
	}

	public int getisInBlacklist() {
		return isInBlacklist;
	}

	public void setisInBlacklist(int isInBlackList) {
		this.isInBlacklist = isInBlackList;
	}
	public int getisHost(){
		return isHost;
	}
	
	public void setisHost(int isHost){
		this.isHost = isHost;
	}
	
	public int getisIdentified(){
		return isIdentified;
	}
	
	public void setisIdentified(int isIdentified){
		this.isIdentified = isIdentified;
	}
}
