/*
 * Shows a single-selection open dialog for files or folders and returns a two-element array: the
 * chosen file and the folder the chooser ended in. The arguments are the fallbacks, so on cancel
 * the array holds the passed file and path unchanged. A null path opens the chooser in the working
 * directory read when the object was made.
 */
package edu.lantatec.csb.IODA;

import java.awt.Font;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChooser {

	String curDir = System.getProperty("user.dir");
	public FileChooser() {
		
	}
	public File[] Chooser (File file ,File path) {
		File f[] = new File[2];
		f[0] = file;
		f[1] = path;
		//文件选择对话框
		JFileChooser fileChooser = new JFileChooser();  
		//设置选择模式
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        //设置多选
        fileChooser.setMultiSelectionEnabled(false);
        
        //设置字符
        fileChooser.setFont(new Font("宋体", Font.PLAIN, 12));
       
        //设置可选择的文件类型
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        
        //设置默认选择文件
        if(path!= null) {
        	fileChooser.setCurrentDirectory(path);
        }else fileChooser.setCurrentDirectory(new File(curDir));
        
        int result = fileChooser.showOpenDialog(null);
        if(result == JFileChooser.APPROVE_OPTION) {
        	
        	f[0] = fileChooser.getSelectedFile();  
            f[1] = fileChooser.getCurrentDirectory();  
            return f;
        }
		return f;
    }

}
