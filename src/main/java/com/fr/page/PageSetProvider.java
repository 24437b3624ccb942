package com.fr.page;

import java.awt.print.Printable;

public interface PageSetProvider extends PrintableSet {
	/**
	 * 空的分页结果
	 */
	public static PageSetProvider EMPTY_PAGE = new PageSetProvider() {
		// The empty page set reports zero pages. Every accessor that takes an index, and
		// `traverse4Export`, throws, so callers must check `size()` first.
		public int size() {
			return 0;
		}

		public Printable getPrintable(int pageIndex) {
			throw new UnsupportedOperationException();
		}

		public PageSetProvider traverse4Export() {
			throw new UnsupportedOperationException();
		}

		// Releasing the empty page set does nothing.
		public void release() {
		}

		// The empty page set is neither size-predictable nor cached.
		public boolean isSizePredictable() {
			return false;
		}
		
		public boolean isPageCached() {
			return false;
		}

		public ReportPageProvider getPage(int iDx) {
			throw new UnsupportedOperationException();
		}

	};

	final static String XML_TAG_4_ARRAY = "ArrayPageSet";

	/**
	 * By the configuration of the ePage set.
	 * 
	 * @return 返回依配置遍历完成之后的分页结果.
	 */
	public PageSetProvider traverse4Export();

	/**
	 * Gets the this element page.
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return the this element page
	 */
	public ReportPageProvider getPage(int index);

	/**
	 * Checks if is the size predictable.
	 * 
	 * @return 可预测返回true, 否则返回false
	 */
	public boolean isSizePredictable();
	
	/**
	 * Page是否被cache了
	 * @return 被cache返回true, 否则返回false
	 * 
	 */
	public boolean isPageCached();

	/**
	 * Release.
	 */
	public void release();
}
