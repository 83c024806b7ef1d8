/*
 * Reads a text file line by line and hands each line, without its line terminator, to a callback
 * together with a zero-based index.
 */
package com.dortevio.base_lib_knowledge_update.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    public interface OnFileReadContent{
        public void fileReadContent(String content,int lineNumber);
    }

    /**
     * A missing or unreadable file raises IOException, which is printed and swallowed, so the
     * caller gets no lines and no error. With a null listener the file is still read through. E.g.
     * a file holding a, newline, b gives ("a",0) then ("b",1).
     */
    public static void readFileByLines(String fileName, OnFileReadContent fileReadListener) {
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 0;
            while ((tempString = reader.readLine()) != null) {
                if(fileReadListener != null){
                    fileReadListener.fileReadContent(tempString,line);
                }
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
