// Stand-in for the com.mylhyl.acp library (permission request options), written for this project.
package com.mylhyl.acp;

/**
 * 要申请的权限
 */
public class AcpOptions {
    private String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
