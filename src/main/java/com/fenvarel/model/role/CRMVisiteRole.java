package com.fenvarel.model.role;

/**
 * The CRM right on visits, as RoleMedule of this package reads it; same record as the crm package one.
 */
public class CRMVisiteRole extends com.fenvarel.model.crm.CRMVisiteRole {
}
