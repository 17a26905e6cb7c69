/*
 * An enum of three constants, TRUE, FALSE and WRONG_PORTAL_ID.
 */
package com.oblaro.academiagna.Helpers;

public enum LoginResponseType {
    TRUE, FALSE, WRONG_PORTAL_ID
}
