/*
 * Ad placements, matched against an ad's tipo by exact, case-sensitive name.
 */
package com.velvenex.isquadRRHH.entities.ispot

/**
 * Where an ad is shown; the server sends these names as the ad's "tipo".
 */
enum class ISpotAdType {
    SplashBottom,
    SplashTop,
    Main
}
