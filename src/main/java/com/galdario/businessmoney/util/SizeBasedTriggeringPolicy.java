/*
 * Logback triggering policy that reports a rollover once the active log file's length reaches the
 * configured maximum size.
 */
package com.galdario.businessmoney.util;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

public class SizeBasedTriggeringPolicy<E> extends
		ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy<E> {

	@Override
	public boolean isTriggeringEvent(final File activeFile,
			final E event) {

		// The maximum-size string is parsed again on every logged event, so a size changed in the
		// configuration takes effect on the next check.
		FileSize fs = FileSize.valueOf(getMaxFileSize());

		long maxFileSize = fs.getSize();
		if (activeFile.length() >= maxFileSize) {
			return true;
		} else {
			return false;
		}
	}
}
