/*
 * Wraps a list of TripUserEntity with an error text, an error code and a count, as one response
 * object. The count and the list are set by separate calls, so nothing keeps member_count equal to
 * users.size(); readers should check both.
 */
package com.elrirel.entity;

import java.util.List;

/*
 * 返回成员列表包装类
 */
public class TripMemberEntity_P {
        /**
         * @错误信息
         */
        private String error_text;
        /**
         * @code
         */
        private int error_code;
        /**
         * @查找的条数
         */
        private int member_count;
        /**
         * @成员列表
         */
        private List<TripUserEntity> users;

        public String getError_text() {
                return error_text;
        }

        public void setError_text(String error_text) {
                this.error_text = error_text;
        }

        public int getError_code() {
                return error_code;
        }

        public void setError_code(int error_code) {
                this.error_code = error_code;
        }

        public int getMember_count() {
                return member_count;
        }

        public void setMember_count(int member_count) {
                this.member_count = member_count;
        }

        /**
         * Returns the stored list itself; it is null until setUsers runs, and edits made through
         * it change this object.
         */
        public List<TripUserEntity> getUsers() {
                return users;
        }

        public void setUsers(List<TripUserEntity> users) {
                this.users = users;
        }

}
