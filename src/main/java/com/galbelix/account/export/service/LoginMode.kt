package com.galbelix.account.export.service

/**
 * How a login is offered (LoginConfig.loginShowType): NONE and LOGIN_PAGE open the phone login
 * page, DIALOG shows the login dialog first, DIRECT starts the login at once.
 */
enum class LoginMode {
    NONE, LOGIN_PAGE, DIALOG, DIRECT
}
