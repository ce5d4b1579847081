package com.fenvarel.model.crm;

/**
 * The CRM right on communications; same record as the customer right.
 */
public class CRMCommunicitionRole extends CRMCustomerRole {
}
