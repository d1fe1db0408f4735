/*
 * Subclass of the support FileProvider that adds only a constant holding its authority string.
 */
package com.core.app.lucky.calendar.common.database;

import android.support.v4.content.FileProvider;

public class AIFileProvider extends FileProvider {

    public static final String PROVIDER_AUTHORITY = "com.core.app.lucky.calendar.fileprovider";

}
