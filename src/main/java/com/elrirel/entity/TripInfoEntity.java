/*
 * Carries one record (title, text, place, coordinates, counters and a reference to a
 * TripUserEntity) as a mutable, serializable bean. Each private field has accessors that read it
 * or overwrite it as given, with no checks, conversions or derived values. The embedded user and
 * the flat uid, isIdentified and isHost fields are stored separately, so a caller that fills one
 * has to fill the other itself. Time is kept twice, as the text releaseTime and the number
 * releaseTimel, and neither setter updates the other.
 */
package com.elrirel.entity;

import java.io.Serializable;

public class TripInfoEntity implements Serializable {
    /**
     * Because the UID stays 1L after field changes, Java still reads older serialized forms of
     * this class; fields that such a stream lacks come back as 0 or null.
     */
    private static final long serialVersionUID = 1L;
        /**
         * @用户ID
         */
        private int uid;
        /**
         * @user对象
         */
        private TripUserEntity user;
        /**
         * @微游记Id
         */
        private int bb_id;
        /**
         * @微游记标题
         */
        private String title;
        /**
         * @微游记性别
         */
        private String gender;
        /**
         * @微游记正文
         */
        private String text;
        /**
         * @微游记地址
         */
        private String placeName;
        /**
         * @纬度
         */
        private String xLat;
        /**
         * @经度
         */
        private String xLong;
        /**
         * @距离
         */
        private int distance;
        /**
         * @微游记开始日期
         */
        private String startDay;
        /**
         * @微游记图片url
         */
        private String imageUrl;
        /**
         * @微游记发布时间
         */
        private String releaseTime;
        /**
         * @微游记发布时间long
         */
        private long releaseTimel;
        /**
         * @微游记成员人数
         */
        private int memberCount;
        /**
         * @微游记评论数
         */
        private int commentCount;
        /**
         * @是否认证
         */
        private int isIdentified;
        /**
         * @是否是组织者
         */
        private int isHost;
        /**
         * @bindingcomment
         */
        private String bindingcomment;
        /**
         * @readcount
         */
        private int read_count;

        public int getUid() {
                return uid;
        }

        public void setUid(int uid) {
                this.uid = uid;
        }

        public int getBb_id() {
                return bb_id;
        }

        public void setBb_id(int bb_id) {
                this.bb_id = bb_id;
        }

        public String getTitle() {
                return title;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public String getGender() {
                return gender;
        }

        /**
         * Writes gender; the name is SetGender with a capital S, and callers and any name-based
         * mapping must use exactly that spelling.
         */
        public void SetGender(String gender) {
                this.gender = gender;
        }

        public String getText() {
                return text;
        }

        public void setText(String text) {
                this.text = text;
        }

        /**
         * The two coordinate values stay strings as received, so a caller that computes with them
         * must parse them and handle null or non-numeric text itself.
         */
        public String getxLat() {
                return xLat;
        }

        public void setxLat(String xLat) {
                this.xLat = xLat;
        }

        public String getxLong() {
                return xLong;
        }

        public void setxLong(String xLong) {
                this.xLong = xLong;
        }

        /**
         * distance is only stored: nothing here computes it from xLat and xLong, so it holds
         * whatever the last setDistance call gave, or 0.
         */
        public int getDistance() {
                return distance;
        }

        public void setDistance(int distance) {
                this.distance = distance;
        }

        public String getStartDay() {
                return startDay;
        }

        public void setStartDay(String startDay) {
                this.startDay = startDay;
        }

        public String getImageUrl() {
                return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        public String getReleaseTime() {
                return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
                this.releaseTime = releaseTime;
        }

        /**
         * releaseTimel and releaseTime are independent; setting one leaves the other unchanged, so
         * code that sorts on the number and shows the text must set both.
         */
        public long getReleaseTimel() {
                return releaseTimel;
        }

        public void setReleaseTimel(long releaseTimel) {
                this.releaseTimel = releaseTimel;
        }

        public String getPlaceName() {
                return placeName;
        }

        public void setPlaceName(String placeName) {
                this.placeName = placeName;
        }

        public int getMemberCount() {
                return memberCount;
        }

        public void setMemberCount(int memberCount) {
                this.memberCount = memberCount;
        }

        public int getCommentCount() {
                return commentCount;
        }

        public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
        }

        /**
         * Returns the stored TripUserEntity reference itself, so changes made through it show in
         * this record; it is null until setUser runs.
         */
        public TripUserEntity getUser() {
                return user;
        }

        public void setUser(TripUserEntity user) {
                this.user = user;
        }

        /**
         * isIdentified is overloaded: with no argument it returns the flag, with an int argument
         * it overwrites it. The flag is an int, not a boolean, starts at 0, and this class gives
         * no meaning to particular values.
         */
        public int isIdentified() {
                return isIdentified;
        }

        public void isIdentified(int isIdentified) {
                this.isIdentified = isIdentified;
        }

        /**
         * Same overloaded pattern as isIdentified: no argument reads the int flag, one int
         * argument writes it.
         */
        public int isHost() {
                return isHost;
        }

        public void isHost(int isHost) {
                this.isHost = isHost;
        }

        /**
         * Same pattern without a get or set prefix: the no-argument form returns the text, the
         * one-argument form stores it, null included.
         */
        public String bindingcomment() {
                return bindingcomment;
        }

        public void bindingcomment(String bindingcomment) {
                this.bindingcomment = bindingcomment;
        }

        /**
         * read_count is reached only through getreadcount and setreadcount; it starts at 0.
         */
        public int getreadcount(){
                return read_count;
        }

        public void setreadcount(int read_count){
                this.read_count=read_count;
        }
}
