package com.fenvarel.model.crm;

/**
 * The CRM right on visits; same record as the customer right.
 */
public class CRMVisiteRole extends CRMCustomerRole {
}
