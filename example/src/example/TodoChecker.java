package example;

import com.fenreren.product.Options;
import com.fenreren.product.Product;
import com.fenreren.tools.ArrayOfChars;
import com.fenreren.tools.Bytes;

import java.nio.charset.StandardCharsets;

/**
 * An example of product: reports each TODO left in a file.
 * <p>
 * <code>java -cp target/classes:example/build example.TodoChecker -file example/sample.txt -verbose</code>
 */
public class TodoChecker extends Product {

	private static final char[] Todo = "TODO".toCharArray();

	@Override
	protected Options newOptions() {
		return new TodoOptions();
	}

	@Override
	public void run() {
		String filename = ((TodoOptions) options).file;
		if (filename == null) {
			throw new TodoError().noFile();
		}
		byte[] bytes = Bytes.loadFromFilename(filename);
		if (bytes == null) {
			throw new TodoError().cannotRead(filename);
		}
		char[] source = new String(bytes, StandardCharsets.UTF_8).toCharArray();
		verbose(1, "Checking " + filename + " (" + source.length + " characters)");
		errorHandler.errorSource(source, filename);
		int todo = -1;
		// Each search starts one past the last match (0 the first time), so overlapping markers
		// each count; -1 ends the loop.
		while ((todo = ArrayOfChars.isSubArray(source, Todo, todo + 1)) != -1) {
			int endOfLine = ArrayOfChars.skipNonLineSeparator(source, todo);
			String rest = new String(source, todo + Todo.length, endOfLine - todo - Todo.length);
			TodoError error = new TodoError().unfinished(rest.trim());
			error.start = todo;
			// stop is inclusive, so a marker at 10 spans 10 to 13.
			error.stop = todo + Todo.length - 1;
			errorHandler.add(error);
		}
	}

	public static void main(String[] args) {
		new TodoChecker().batchRun(args);
	}
}
