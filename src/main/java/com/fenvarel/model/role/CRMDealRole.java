package com.fenvarel.model.role;

/**
 * The CRM right on deals, as RoleMedule of this package reads it; same record as the crm package one.
 */
public class CRMDealRole extends com.fenvarel.model.crm.CRMDealRole {
}
