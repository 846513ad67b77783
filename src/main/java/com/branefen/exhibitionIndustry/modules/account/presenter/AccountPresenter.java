/*
 * Declares an empty presenter class in the account module, with no members.
 */
package com.branefen.exhibitionIndustry.modules.account.presenter;

public class AccountPresenter {
}
