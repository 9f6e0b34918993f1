/*
 * Lets a view receive its presenter, typed loosely as Any.
 */
package com.talnebex.go

interface BaseView{
    fun setPresenter(presenter: Any)
}
