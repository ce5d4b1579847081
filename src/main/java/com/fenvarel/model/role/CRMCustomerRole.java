package com.fenvarel.model.role;

/**
 * The CRM right on customers, as RoleMedule of this package reads it; same record as the crm package one.
 */
public class CRMCustomerRole extends com.fenvarel.model.crm.CRMCustomerRole {
}
