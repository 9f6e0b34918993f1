/*
 * Holds one saved account's id, username, password and company, each defaulting to empty or zero.
 */
package com.talnebex.go.login.model

class FPUser {
    var uid: Int = 0
    var username = ""
    var password = ""
    var company = ""
}
