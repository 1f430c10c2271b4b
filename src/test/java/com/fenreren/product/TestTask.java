package com.fenreren.product;

/**
 * Runs a {@link TestProduct} as an Ant task.
 */
public class TestTask extends ProductTask {

	@Override
	protected Product newProduct() {
		return new TestProduct();
	}

	/**
	 * The cast holds only while newOptions of TestProduct makes a TestOptions.
	 */
	public void setReport(String report) {
		((TestProduct.TestOptions) getOptions()).report = report;
	}
}
