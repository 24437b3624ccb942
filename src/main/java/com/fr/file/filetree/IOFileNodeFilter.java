/*
 * Accepts every directory node, and any file node whose lower-cased name ends with one of the
 * constructor's extensions. The extensions are lower-cased once when stored, so the comparison
 * ignores case on both sides.
 */
package com.fr.file.filetree;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc       按扩展名过滤文件结点
 * 
 */
public class IOFileNodeFilter implements FileNodeFilter {
	
	private List extensionList = new ArrayList();
	
	/**
	 * 构造函数
	 */
	public IOFileNodeFilter(String[] extensions){
		for(int i=0;i<extensions.length;i++){
			this.extensionList.add(extensions[i].toLowerCase());
		}
	}
	
	/**
	 * 过滤函数
	 */
	public boolean accept(FileNode fn) {
		if(fn.isDirectory()){
			return true;
		}
		String fileName = fn.getName().toLowerCase();
		
		for(int i=0;i<extensionList.size();i++){
			if(fileName.endsWith((String)extensionList.get(i))){
				return true;
			}
		}
		return false;
	}
}
