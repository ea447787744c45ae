/*
 * Holds one log record, which is a status code, a title and a description, all set once when it is
 * constructed.
 */
package valtetix.appcoe.core.log;

/**
 * One entry of a GenerationLog; the package reads the fields directly.
 */
final class LogEntry {
	int status;
	String title;
	String description;

	LogEntry(int status, String title, String description) {
		this.status = status;
		this.title = title;
		this.description = description;
	}
}
