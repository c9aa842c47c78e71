package com.velvenex.isquadRRHH.alarm

/**
 * File-private values one apart; only code in this file can use them.
 */
private const val NOTIFICATION_INFO = 16515073;
private const val NOTIFICATION_INFO_REQUEST = 16515074;
