/*
 * Declares the adapter type held in ContactUsListActivity's public mAdapter field; the class has
 * no members.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

public class ContactUsListAdapter {
}
