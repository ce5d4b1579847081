package com.fenvarel.model.crm;

/**
 * The CRM right on deals; same record as the customer right.
 */
public class CRMDealRole extends CRMCustomerRole {
}
