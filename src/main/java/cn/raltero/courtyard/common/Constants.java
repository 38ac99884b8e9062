/*
 * Declares a final class with no members, so it holds no constants or behaviour.
 */
package cn.raltero.courtyard.common;

public final class Constants {
}
