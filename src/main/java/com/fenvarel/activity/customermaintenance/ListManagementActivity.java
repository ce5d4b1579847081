package com.fenvarel.activity.customermaintenance;

/**
 * 派单管理 from the flow list's menu: the same service-bill list the hub's 派单管理 tile opens.
 */
public class ListManagementActivity extends CustomFlowListActivity {
}
