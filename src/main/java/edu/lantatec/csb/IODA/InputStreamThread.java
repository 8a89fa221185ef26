/*
 * Drains an input stream line by line on its own thread, storing every line in a list and closing
 * the reader at end of stream or on a read error. Decoding defaults to UTF-8, and an unknown
 * charset name fails in the constructor. getStringList returns the live, unsynchronized list, so
 * read it only after join.
 */
package edu.lantatec.csb.IODA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class InputStreamThread extends Thread {

    private BufferedReader br;
    private List<String> list = new ArrayList<String>();

    public InputStreamThread(InputStream is) {
        try {
            this.br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public InputStreamThread(InputStream is, String charset) {
        try {
            this.br = new BufferedReader(new InputStreamReader(is, charset));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        String tmp = "";
        try {
            while ((tmp = br.readLine()) != null) {
                list.add(tmp);
            }
        } catch (IOException e) {
            // The wrapped exception ends this thread; lines read before the error stay in the
            // list.
            throw new RuntimeException(e);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public List<String> getStringList() {
        return this.list;
    }
}
