/*
 * Builds a multipart/form-data request on a URLConnection and writes each part straight to the
 * connection's output stream as soon as it is added. The constructor sets the content type using a
 * random boundary chosen per instance. Cookies collected by the addCookie methods become a Cookie
 * request header only when the first byte is written, so they must be added before any field.
 * Fields go out in call order, and file contents are copied from their streams. finish writes the
 * closing delimiter, closes the output and returns the response stream; the post overloads are add
 * calls followed by finish.
 */
package garrivik;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class MultipartPoster {
    
    URLConnection connection;
    
    /**
     * Stays null until the first write, so null means request headers can still be changed.
     */
    OutputStream output = null;
    
    /**
     * Raw map; keys are joined with toString and values with string concatenation in
     * writeCookieHeader.
     */
    Map cookies = new HashMap();
    
    private static Random random = new Random();
    
    protected static String randomBoundaryPart() {
        
        // Base-36 text of a random long, which may start with '-' for negative values; for
        // example, -1 gives "-1".
        return Long.toString(random.nextLong(), 36);
            
    }
    
    protected void ensureOutput() throws IOException {
        
        if(output == null) {
            // The header must be set before getOutputStream connects, because URLConnection
            // rejects request properties once it is connected.
            writeCookieHeader();
            output = connection.getOutputStream();
        }
            
    }
    
    protected void writeChar(char c) throws IOException {
        
        ensureOutput();
        output.write(c);
        
    }
    
    protected void writeString(String s) throws IOException {
        
        ensureOutput();
        // getBytes uses the platform default charset, so non-ASCII names and values are encoded
        // with it.
        output.write(s.getBytes());
        
    }

    protected void writeNewline() throws IOException {
        
        ensureOutput();
        // Multipart bodies use CRLF line endings.
        writeString("\r\n");
        
    }
    
    protected void writeLine(String s) throws IOException {
        
        ensureOutput();
        writeString(s);
        writeNewline();
        
    }
    
    /**
     * Field initializers run before the constructor body, so the boundary already exists when the
     * constructor puts it into the Content-Type header.
     */
    String boundary = "---------------------------" 
           + randomBoundaryPart()
           + randomBoundaryPart()
           + randomBoundaryPart();
    
    private void writeBoundary() throws IOException {
        
        // Writes no line ending; writeFieldHeader or finish supplies what follows the delimiter.
        writeString("--");
        writeString(boundary);
        
    }
    
    public MultipartPoster(URLConnection connection) throws IOException {
            
        this.connection = connection;
        // Marks the connection as sending a body; for HTTP connections this makes the request a
        // POST.
        connection.setDoOutput(true);
            
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        
    }
    
    public MultipartPoster(URL url) throws IOException {
            
        this(url.openConnection());
            
    }
        
    public MultipartPoster(String url) throws IOException {
       
        this(new URL(url));
            
    }
    
    /**
     * For cookies a=1 and b=2 this sets "a=1; b=2", in HashMap iteration order. An empty map sets
     * no header.
     */
    private void writeCookieHeader() {
        
        StringBuffer cs = new StringBuffer();
        
        // Join the cookies as "name=value" pairs separated by "; "
        Iterator it = cookies.entrySet().iterator();
        while(it.hasNext()) {
            
            Map.Entry e = (Map.Entry) it.next();
            
            cs.append(e.getKey().toString() + "=" + e.getValue());
            
            if(it.hasNext())
                cs.append("; ");
            
        }
        
        if(cs.length() > 0)
            connection.setRequestProperty("Cookie", cs.toString());
            
    }
    
    public void addCookie(String name, String value) throws IOException {
            
        // Has effect only before the first field is written, because the header is fixed at that
        // point.
        cookies.put(name, value);
            
    }
    
    public void addCookies(Map c) throws IOException {
            
        if(c == null) return;
        
        cookies.putAll(c);
            
    }
    
    public void addCookies(String[] c) throws IOException {
            
        if(c == null) return;
        
        // Reads the array as name/value pairs and drops an unpaired last element; for length 5, i
        // takes 0 and 2, so c[4] is ignored.
        for(int i = 0; i < c.length - 1; i += 2) {
            
            this.addCookie(c[i], c[i+1]);
            
        }
            
    }
    
    private void writeFieldHeader(String name) throws IOException {
        
        // This CRLF ends the boundary line. The header itself is left without a line ending so
        // that addFileStream can append a filename.
        writeNewline();
        writeString("Content-Disposition: form-data; name=\"");
        writeString(name);
        writeChar('"');
        
    }
    
    public void addTextField(String key, String value) throws IOException {
            
        // Writes boundary, CRLF, disposition, a blank line, then the value and CRLF; that CRLF
        // comes before the next boundary.
        writeBoundary();
        writeFieldHeader(key);
        writeNewline();
        writeNewline();
        writeLine(value);
        
    }
    
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        
        int BUFFER_SIZE = 500000;
        
        byte[] buffer = new byte[BUFFER_SIZE];
        
        // Holding the stream's monitor keeps other code that locks the same stream from reading it
        // mid-copy.
        synchronized(in) {
            
            int count;
            // Copies until read returns -1, at end of stream; each call allocates a new
            // 500000-byte buffer.
            while((count = in.read(buffer, 0, buffer.length)) >= 0) {
                
                out.write(buffer, 0, count);
                
            }
            
        }
            
        out.flush();
            
    }
    
    public void addFileStream(String name, String fileName, InputStream stream) throws IOException {
        
        writeBoundary();
        writeFieldHeader(name);
        writeString("; filename=\"");
        writeString(fileName);
        writeChar('"');
        writeNewline();
        writeString("Content-Type: ");
        
        // The guess is based on the file name's extension; when no type is known, the part falls
        // back to application/octet-stream.
        String type=URLConnection.guessContentTypeFromName(fileName);
        
        if (type == null) {
            type = "application/octet-stream";
        }
        
        writeLine(type);
        writeNewline();
        // The header writes above have already run ensureOutput, so output is set here.
        copyStream(stream, output);
        writeNewline();
            
    }
    
    public void addFile(String name, File file) throws IOException {
            
        // The stream is closed in finally even if writing fails. The name sent is the file's full
        // path as given, not just its last segment.
        FileInputStream in = new FileInputStream(file);
        try {
            addFileStream(name, file.getPath(), in);
        } finally {
            in.close();
        }
        
    }

    /**
     * File values are uploaded as file parts; any other value is sent as its toString text, and a
     * null value throws NullPointerException.
     */
    public void addField(String key, Object value) throws IOException {
            
        if(value instanceof File)
            addFile(key, (File) value);
        
        else
            addTextField(key, value.toString());
        
    }
    
    public void addFields(Map fields) throws IOException {
             
        if(fields == null) return;
        
        Iterator it = fields.entrySet().iterator();
        while(it.hasNext()) {
            
            Map.Entry field = (Map.Entry) it.next();
            
            addField(field.getKey().toString(), field.getValue());
                    
        }
            
    }
    
    public void addFieldsArray(Object[] fields) throws IOException {
        
        if(fields == null) return;
        
        // Same pair layout as addCookies(String[]), and an unpaired last element is skipped.
        for(int i = 0; i < fields.length - 1; i += 2) {
            
            this.addField(fields[i].toString(), fields[i+1]);
                
        }
        
    }
    
    public InputStream finish() throws IOException {
        
        // Writes the closing delimiter "--boundary--" and CRLF. writeBoundary calls ensureOutput
        // first, so a post with no fields still sends headers and a body.
        writeBoundary();
        writeLine("--");
        output.close();
        
        // Reading the response is what completes the request on the connection.
        return connection.getInputStream();
            
    }
    
    public InputStream post(Map fields) throws IOException {
            
        addFields(fields);
        
        return finish();
        
    }

    public InputStream post(Object[] fields) throws IOException {
            
        addFieldsArray(fields);
        
        return finish();
        
    }
    
    public InputStream post(Map cookies, Map fields) throws IOException {
            
        // Cookies are added before fields because the Cookie header is fixed when the first field
        // is written.
        addCookies(cookies);
        addFields(fields);
        
        return finish();
        
    }
    
    public InputStream post(String[] cookies, Object[] fields) throws IOException {
            
        addCookies(cookies);
        addFieldsArray(fields);
        
        return finish();
        
    }
    
    public InputStream post(String name, Object value) throws IOException {
        
        addField(name, value);
        
        return finish();
            
    }
    
    public InputStream post(String name1, Object value1, String name2, Object value2) throws IOException {
        
        // Adds the first pair and then delegates to the overload that takes one pair fewer, so
        // fields go out in argument order.
        addField(name1, value1);
        
        return post(name2, value2);
            
    }
    
    public InputStream post(String name1, Object value1, String name2, Object value2, String name3, Object value3) throws IOException {
        
        addField(name1, value1);
        
        return post(name2, value2, name3, value3);
            
    }
    
    public InputStream post(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4) throws IOException {
            
        addField(name1, value1);
        
        return post(name2, value2, name3, value3, name4, value4);
        
    }
    
    public static InputStream post(URL url, Map fields) throws IOException {
        
        // Each static helper builds a new poster for a single request.
        return new MultipartPoster(url).post(fields);
        
    }
    
    public static InputStream post(URL url, Object[] fields) throws IOException {
            
        return new MultipartPoster(url).post(fields);
            
    }
    
    public static InputStream post(URL url, Map cookies, Map fields) throws IOException {
            
        return new MultipartPoster(url).post(cookies, fields);
            
    }
    
    public static InputStream post(URL url, String[] cookies, Object[] fields) throws IOException {
            
        return new MultipartPoster(url).post(cookies, fields);
            
    }
    
    public static InputStream post(URL url, String name1, Object value) throws IOException {
            
        return new MultipartPoster(url).post(name1, value);
        
    }
    
    public static InputStream post(URL url, String name1, Object value1, String name2, Object value2) throws IOException {
        
        return new MultipartPoster(url).post(name1, value1, name2, value2);
        
    }
    
    public static InputStream post(URL url, String name1, Object value1, String name2, Object value2, String name3, Object value3) throws IOException {
            
        return new MultipartPoster(url).post(name1, value1, name2, value2, name3, value3);
        
    }
    
    public static InputStream post(URL url, String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4) throws IOException {
        
        return new MultipartPoster(url).post(name1, value1, name2, value2, name3, value3, name4, value4);
        
    }
    
}
