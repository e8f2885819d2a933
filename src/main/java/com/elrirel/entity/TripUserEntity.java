/*
 * Describes one account as a serializable bean: uid, gender, nickname, image URL, age, two int
 * flags and a list of BindingEntity. Each accessor reads or overwrites one field with no checks,
 * and the bindings list is stored and returned by reference.
 */
package com.elrirel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @账号实体
 */
public class TripUserEntity implements Serializable{
    /**
     * Kept at 1L, so field changes do not stop older serialized forms from loading; fields those
     * streams lack read back as 0 or null.
     */
    private static final long serialVersionUID = 1L;
        /**
         * @userid
         */
        private int uid;
        /**
         * @是否认证
         */
        private int isIdentified;
        /**
         * @是否是组织者
         */
        private int isHost;
        /**
         * @gender
         */
        private String gender;
        /**
         * @nick_name
         */
        private String nick_name;
        /**
         * @profile_image_url
         */
        private String profile_image_url;

        private int age;

        private List<BindingEntity> bindings;

        public int getage(){
                return age;
        }

        public void setage(int age){
                this.age=age;
        }

        public int getUid() {
                return uid;
        }

        public void setUid(int uid) {
                this.uid = uid;
        }

        /**
         * The flags are ints read by getisIdentified and getisHost; both start at 0.
         */
        public int getisIdentified() {
                return isIdentified;
        }

        public void setisIdentified(int isIdentified) {
                this.isIdentified = isIdentified;
        }

        public int getisHost() {
                return isHost;
        }

        public void setisHost(int isHost) {
                this.isHost = isHost;
        }

        public String getGender() {
                return gender;
        }

        public void setGender(String gender) {
                this.gender = gender;
        }

        public String getNick_name() {
                return nick_name;
        }

        public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
        }

        public String getProfile_image_url() {
                return profile_image_url;
        }

        public void setProfile_image_url(String profile_image_url) {
                this.profile_image_url = profile_image_url;
        }

        /**
         * Static, so it returns the constant 1L without needing an instance.
         */
        public static long getSerialversionuid() {
                return serialVersionUID;
        }

        /**
         * The reader is getbindings and the writer setbinding; the list is null until setbinding
         * runs.
         */
        public List<BindingEntity> getbindings() {
                return bindings;
        }

        public void setbinding(List<BindingEntity> bindings) {
                this.bindings = bindings;
        }

}
