package com.miletra.sg.api.request;

/**
 * POST body asking for the registration SMS code; mobile and uuid sit inside user.
 */
public class RegGetCaptchaParam extends PostParam {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        private String mobile;
        private String uuid;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
