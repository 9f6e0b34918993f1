/*
 * Declares the start and dispose calls every presenter implements.
 */
package com.talnebex.go

interface BasePresenter{
    fun start()
    fun dispose()
}
