/*
 * Answers over_memory_list with the names of the files in FileManager's over-memory directory, as
 * a JSON array of {"name": ...} objects. Only names starting with over_memory and ending in .info
 * are listed, sorted in reverse string order. A missing directory gives an empty array.
 */
package com.fr.performance.service;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.performance.dao.FileManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetOverMemoryInfoListAction implements ActionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        File dir = new File(FileManager.getOverMemoryDir());
        JSONArray infoList = new JSONArray();
        if (dir.exists()) {
            String[] files = getValidFile(dir);
            sort(files);
            for (String fileName : files) {
                JSONObject jo = new JSONObject();
                jo.put("name", fileName);
                infoList.put(jo);
            }
        }
        WebUtils.printAsJSON(res, infoList);
    }

    /**
     * Negating compareTo gives descending lexicographic order, not numeric order:
     * over_memory_2.info comes before over_memory_10.info because '2' is greater than '1'.
     */
    private void sort(String[] files) {
        Arrays.sort(files, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return -o1.compareTo(o2);
            }
        });
    }

    private static String[] getValidFile(File dir) {
        return dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("over_memory") && name.endsWith(".info");
            }
        });
    }

    @Override
    public String getCMD() {
        return "over_memory_list";
    }

    /**
     * Prints the matching names in a fixed local directory, unsorted.
     */
    public static void main(String[] args) {
        File dir = new File("D:\\fineReport\\WebReport\\WEB-INF\\performance\\memory");
        if (dir.exists()) {
            String[] files = getValidFile(dir);
            for (String file : files) {
                System.out.println(file);
            }
        }
    }
}
