/*
 * Holds a user's detailed profile as a mutable bean of about thirty fields: travel preferences and
 * habits as ints or text, work and school text, identity and contact text, and a File for the
 * image. Each getter returns the field as stored. The setters for access_uid, nick_name,
 * true_name, birthday, province, city, description, gender, email, phone and astro turn null into
 * an empty string, while the other text setters and the File and int setters store their argument
 * unchanged. pickup_status starts at 1, every other int starts at 0, and no field is computed from
 * another.
 */
package com.elrirel.entity;

import java.io.File;

/*
 * 用户详细资料实体
 */
public class UserBaseDetailEntity {

    /**
     * @拼车状态 默认为可以
     */
    private int pickup_status = 1;
    /**
     * @旅行方式
     */
    private String travel_mode;
    /**
     * @睡觉地点
     */
    private String sleep_place;
    /**
     * @同行性别要求
     */
    private int member_gender;
    /**
     * @饮食要求
     */
    private String food_request;
    /**
     * @支付方式
     */
    private int pay_mode;
    /**
     * @消费方式
     */
    private int consume_mode;
    /**
     * @单位
     */
    private String company;
    /**
     * @学校
     */
    private String school;
    /**
     * @职位
     */
    private String position;
    /**
     * @身高
     */
    private int height;
    /**
     * @体重
     */
    private int weight;
    /**
     * @行业
     */
    private String business;
    /**
     * @兴趣
     */
    private String interest;
    /**
     * @是否吸烟
     */
    private int smoke_status;
    /**
     * @旅行足迹
     */
    private String footprint;
    /**
     * @是否饮酒
     */
    private int drink_status;
    /**
     * @睡眠习惯
     */
    private int sleep_habits;
    /**
     * @用户唯一ID
     */
    private String access_uid;
    /**
     * @用户昵称
     */
    private String nick_name;
    /**
     * @真名
     */
    private String true_name;
    /**
     * @生日
     */
    private String birthday;
    /**
     * @省份
     */
    private String province;
    /**
     * @性别
     */
    private String gender;
    /**
     * @所在城市
     */
    private String city;
    /**
     * @描述
     */
    private String description;
    /**
     * @头像
     */
    private File profile_image;
    /**
     * @邮箱
     */
    private String email;
    /**
     * @手机
     */
    private String phone;
    /**
     * @星座
     */
    private String astro;
    /**
     * @年龄
     */
    private int age;
    /**
     * @标签
     */
    private String tags;

    /**
     * Returns null on a fresh object but a non-null string after any setAccess_uid call, because
     * the setter maps null to "".
     */
    public String getAccess_uid() {
        return access_uid;
    }

    /**
     * For example setAccess_uid(null) followed by getAccess_uid() yields "", which can no longer
     * be told apart from a value that really was empty.
     */
    public void setAccess_uid(String access_uid) {
        this.access_uid = access_uid == null ? "" : access_uid;
    }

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

    /**
     * birthday is text and age is a separate int; setting one never changes the other, so a caller
     * that updates birthday must also set age if both are read.
     */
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

    /**
     * Unlike the text setters above, this keeps null as null; the File is only a reference, and
     * nothing here checks that it exists or opens it.
     */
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

    /**
     * Returns 1 on a fresh object because of the field initializer, while every other int getter
     * returns 0 until set.
     */
    public int getpickup_status() {
        return pickup_status;
    }

    public void setpickup_status(int pickup_status) {
        this.pickup_status = pickup_status;
    }

    public String gettravelmode() {
        return travel_mode;
    }

    /**
     * The text setters from here down store null unchanged, so gettravelmode, getsleepplace,
     * getfoodrequest, getcompany, getschool, getposition, getbusiness, getinterest, getfootprint
     * and gettags can return null even after their setter has run.
     */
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
     * member_gender is an int, distinct from the String gender field; setting either leaves the
     * other unchanged.
     */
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

    /**
     * height and weight are plain ints with no unit or range check, so zero or negative values are
     * stored as given.
     */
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
     * This writer is named setbusniess and the interest writer setintersst, while the readers are
     * getbusiness and getinterest; callers and any name-based mapping have to use these spellings.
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

    /**
     * smoke_status, drink_status and sleep_habits are ints that default to 0, and this class
     * assigns no meaning to particular values.
     */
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
     * tags is one String; any split into separate tags is left to callers, and null stays null
     * here.
     */
    public String gettags() {
        return tags;
    }

    public void settags(String tags) {
        this.tags = tags;
    }
}
