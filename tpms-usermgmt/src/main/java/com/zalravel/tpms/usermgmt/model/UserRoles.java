package com.zalravel.tpms.usermgmt.model;

/**
 * User roles, each holding a display label that role() returns; for example, ADMIN.role() yields
 * "Admin".
 */
public enum UserRoles {

    PHARMACIST("Pharmacist"),
    TECHNICIAN("Technician"),
    SYS_ADMIN("System Admin"),
    ADMIN("Admin");

    private String role;

    private UserRoles(String role) {
        this.role = role;
    }

    public String role() {
        return this.role;
    }
}
