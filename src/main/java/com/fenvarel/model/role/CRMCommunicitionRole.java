package com.fenvarel.model.role;

/**
 * The CRM right on communications, as RoleMedule of this package reads it; same record as the crm package one.
 */
public class CRMCommunicitionRole extends com.fenvarel.model.crm.CRMCommunicitionRole {
}
