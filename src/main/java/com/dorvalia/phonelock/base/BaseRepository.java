/*
 * Empty common base for the app's repositories; it declares no members.
 */
package com.dorvalia.phonelock.base;

public abstract class BaseRepository {
}
