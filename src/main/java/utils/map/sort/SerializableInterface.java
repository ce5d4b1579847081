/*
 * Converts a String-to-String HashMap to bytes and back with standard Java object serialization,
 * all in memory; the bytes from serialize are what deserialize expects, and each method returns
 * null instead of throwing when an IO or class-lookup error occurs.
 */
package utils.map.sort;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class SerializableInterface {  
	  
    public static byte[] serialize(HashMap<String, String> map) {

        byte[] result = null;  
  
        try {  
            ByteArrayOutputStream mem_out = new ByteArrayOutputStream();  
            ObjectOutputStream mem_out_obj = new ObjectOutputStream(mem_out);  
            mem_out_obj.writeObject(map);  
            mem_out_obj.close();  
            mem_out.close();  
            // The bytes are read after the object stream is closed so that its buffered data has
            // been flushed into mem_out.
            result = mem_out.toByteArray();  
        } catch (IOException e) {  
        }  
  
        return result;  
    }  
  
    @SuppressWarnings({ "unchecked"})  
    public static HashMap<String, String> deserialize(byte[] data) {
    	HashMap<String, String> tM1 = null;  
  
        try {  
            ByteArrayInputStream memin = new ByteArrayInputStream(data);  
            ObjectInputStream objectIn = new ObjectInputStream(memin);  
            HashMap<String, String> tM = (HashMap<String, String>) objectIn.readObject();  
            objectIn.close();  
            memin.close();  
            return tM;  
        } catch (ClassNotFoundException e) {  
        } catch (IOException e) {  
        }  
        // Reached only after a caught exception, so the result here is null.
        return tM1;  
    }  
  
}
