package example;

import com.fenreren.product.Product;
import com.fenreren.product.ProductTask;

/**
 * Runs {@link TodoChecker} as an Ant task: <code>&lt;todocheck file="..." expectedErrorsFilename="..."/&gt;</code>.
 */
public class TodoTask extends ProductTask {

	@Override
	protected Product newProduct() {
		return new TodoChecker();
	}

	public void setFile(String file) {
		((TodoOptions) getOptions()).file = file;
	}
}
