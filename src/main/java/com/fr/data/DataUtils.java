/*
 * Turns database and file values into something a report cell can show, and handles servlet
 * request parameters and response writers. resolveOtherValue sorts a value by type (FRFile, Clob,
 * Blob, their delegates, BinaryObject, FArray). Raw content goes through bytes2Object, which
 * returns an Image when the bytes decode as one and display is not a download. Otherwise it
 * returns text when noAttach is set or the content is tiny, and an AttachmentCacheManager entry in
 * the remaining cases. getHTTPRequestEncodeParameter walks a fixed chain of parameter sources
 * through a RequestParameterHandler, and createPrintWriter sets the response charset before it
 * opens the output stream.
 */
package com.fr.data;

import com.fr.base.TemplateUtils;
import com.fr.data.cache.AttachmentCacheManager;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.data.core.db.handler.ClobDelegate;
import com.fr.file.ExtraClassManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.ManagerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.RequestParameterHandler;
import com.fr.stable.xml.FRFile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataUtils {

    /**
     * Request attribute key that holds the body bytes once they have been read;
     * getRequestInputStream needs it to be set.
     */
    public static final String REQ_IN = "__inputstream__";

    /**
     * Content shorter than this many bytes and named Download.txt is returned as a String instead
     * of an attachment.
     */
    private static final int BYTE_LENGTH = 10;
    /**
     * For a BinaryObject not shown as an image, content below this byte count goes straight to
     * getValue; larger content is used only if it decodes as an image.
     */
    private static final double MAX_WORD_FILE = 5000000;

    private DataUtils() {
    }

    /**
     * 转换clob为String.
     */
    public static String clob2String(Clob clob) {

        // A null Clob gives an empty string, and so does a SQLException while opening its stream.
        if (clob == null) {
            return "";
        }

        try {
            return reader2String(clob.getCharacterStream());
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Copies the whole Reader into a String and closes both streams; on IOException the close
     * errors are logged and an empty string is returned, the same result as for a null reader.
     */
    public static String reader2String(Reader reader) {

        if (reader == null) {
            return "";
        }

        StringWriter stringWriter = new StringWriter();

        try {
            GeneralUtils.copyCharTo(reader, stringWriter);

            StringBuffer stringBuffer = stringWriter.getBuffer();

            // The buffer is taken before closing; closing a StringWriter does not clear it.
            reader.close();
            stringWriter.close();

            return stringBuffer.toString();
        } catch (IOException ioe) {
            try {
                reader.close();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            try {
                stringWriter.close();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }

            return "";
        }
    }

    /**
     * 将文件、Clob、Blob、二进制等数值转换为图片、文本或附件.
     * 
     * @param value 数值
     * @param isShowAsDownload 是否显示下载
     * @param fileName 文件名
     * @param isShowAsImage 是否显示图片
     */
    public static Object resolveOtherValue(Object value, boolean isShowAsImage,
            boolean isShowAsDownload, Object fileName) {
        // This overload sets noAttach to true, so content that is not an image comes back as text
        // and is never stored as an attachment.
        return resolveOtherValue(value, isShowAsImage, isShowAsDownload, fileName, true);
    }
    
    public static Object resolveOtherValue(Object value, boolean isShowAsImage,
            boolean isShowAsDownload, Object fileName, boolean noAttach) {

        String stringName = fileName == null ? null : fileName.toString();

        // Only an FRFile of type image is decoded; any other FRFile is returned unchanged.
        // ImageIO.read returns null for a format it cannot read, and an IOException returns an
        // empty string.
        if (value instanceof FRFile) {
            FRFile ach = ((FRFile) value);

            if ("image".equals(ach.getType())) {
                try {
                    value = ImageIO.read(new ByteArrayInputStream(ach.getBytes()));
                } catch (IOException e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                    return "";
                }
            }
        } else if (value instanceof Clob) {
            value = clob2Object((Clob) value, isShowAsDownload, stringName, noAttach);
        } else if (value instanceof ClobDelegate) {
            value = clobDelegate2Object((ClobDelegate) value, isShowAsDownload, stringName, noAttach);
        } else if (value instanceof java.sql.Blob) {
            value = blob2Object((java.sql.Blob) value, isShowAsImage, isShowAsDownload, stringName, noAttach);
        } else if (value instanceof BlobDelegate) {
            value = blobDelegate2Object((BlobDelegate) value, isShowAsImage, isShowAsDownload, stringName, noAttach);
        } else if (value instanceof BinaryObject) {
            BinaryObject binaryObject = (BinaryObject) value;

            if (isShowAsImage) { // 不管图像有多大
                value = binaryObject.getImage();
            } else {
                Image image = null;

                // Short-circuit order matters: with 100 bytes the image is never decoded and
                // getValue is used; with 6,000,000 bytes the image is decoded, and if that fails
                // the BinaryObject itself is returned unchanged.
                if (binaryObject.getBytes().length < MAX_WORD_FILE
                        || (image = binaryObject.getImage()) != null) {
                    value = image == null ? binaryObject.getValue(isShowAsDownload, stringName) : image;
                }
            }
        } else if (value instanceof FArray) {
            // Without download mode an FArray is returned untouched.
            if (isShowAsDownload) {
                // 逐个转换数组元素, 文件名数组足够长时按下标取文件名
                boolean nameFromArray = fileName instanceof FArray && ((FArray) fileName).length() >= ((FArray) value).length();
                for (int i = 0; i < ((FArray) value).length(); i++) {
                    Object temp = ((FArray) value).elementAt(i);
                    Object attach = resolveOtherValue(temp, isShowAsImage, isShowAsDownload, nameFromArray ? ((FArray) fileName).elementAt(i) : stringName, noAttach);
                    // Elements are replaced in place, so the caller's FArray is modified and the
                    // same object is returned.
                    if(temp != attach) {
                        ((FArray)value).setElement(i, attach);
                    }
                }
            }
        }

        return value;
    }

    /*
     * 转换clob为String或者保存为文件.
     */
    private static Object clob2Object(Clob clob, boolean isShowAsDownload, String fileName, boolean noAttach) {
        // The text is encoded with the platform default charset and passed with download set to
        // true, so the result is never an Image.
        if (isShowAsDownload) {
            // 如果是download，不进行text文件判断
            return bytes2Object(clob2String(clob).getBytes(), true, fileName, noAttach);
        }

        return clob2String(clob);
    }
    
    /*
     * 转换ClobDelegate为String.
     */
    private static Object clobDelegate2Object(ClobDelegate delegate, boolean isShowAsDownload, String fileName, boolean noAttach) {
        Clob clob = delegate.getClob();
        if (isShowAsDownload) {
            // 如果是download，不进行text文件判断
            return bytes2Object(clob2String(clob).getBytes(), true, fileName, noAttach);
        }

        if (clob == null) {
            return "";
        }

        Reader reader = null;

        // If opening the stream throws, the delegate's own reader is returned as is, not converted
        // to a String.
        try {
            reader = clob.getCharacterStream();
        } catch (Exception e) {
            return delegate.getReader();
        }

        return reader2String(reader);
    }

    /**
     * 字节数组转为对象 .
     */
    private static Object bytes2Object(byte[] b, boolean isShowAsDownload, String fileName, boolean noAttach) {

        Image image = null;

        // Null content is treated as zero bytes, which flows on to an empty string or an empty
        // attachment.
        if (b == null) {
            b = new byte[0];
        }

        try {
            // An IOException here is only logged, so the second decoding attempt below still runs.
            image = GeneralUtils.readImage(new ByteArrayInputStream(b));
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        // Any Throwable in this attempt, including a NullPointerException when ImageIO.read
        // returns null, is swallowed and leaves image null.
        if (image == null) {
            // tiff: read by the JDK's ImageIO TIFF reader.
        	try{
	            RenderedImage ri = javax.imageio.ImageIO.read(new ByteArrayInputStream(b));
	            Raster ra = ri.getData();
	            // Builds a BufferedImage over the decoded raster's data buffer and color model, so
	            // the result can be returned as an Image.
	            BufferedImage bi = new BufferedImage(ri.getColorModel(), Raster.createWritableRaster(ri.getSampleModel(), ra.getDataBuffer(), null), false, new Hashtable());
	            image = bi;
        	}catch(Throwable e){
        		
        	}
        }

        // 如果确实是图片，就显示它
        if (image != null) {
            // A decoded image is returned only when the value is not being downloaded; in download
            // mode the image bytes go on to become an attachment.
            if (isShowAsDownload == false) { // 而且，这里是显示图片或者下载图片
                return image;
            }
        }

        // Bytes are decoded with the platform default charset.
        if (noAttach) {
			return new String(b);
		}
        
        // 如果不是tif文件，也不是图片文件.
        // 统统放在缓存目录里面.
        String fn = "";

        if (fileName != null) {
            fn = fileName;
        } else {
            // The generated name is "Download" followed by whatever
            // StableUtils.getFileTypeFromBytes detects for these bytes.
            fn = "Download" + StableUtils.getFileTypeFromBytes(b);
        }
        
        // 如果文件特别小, 就认为是文本了.
        if (b.length < BYTE_LENGTH && ComparatorUtils.equals(fn, "Download.txt")) {
            return new String(b);
        }

        // The returned handle, not the bytes, becomes the cell value.
        return AttachmentCacheManager.addAttachment("other", fn, b);
    }
    
    /**
     * 封装为delegate对象
     */
    private static Object delegateObject(BlobDelegate blobDelegate, String fileName) {
        String fn = "";
        if (fileName != null) {
            fn = fileName;
        } else {
            fn = "Download";
        }

        return AttachmentCacheManager.addAttachment("other", fn, blobDelegate);
    }

    /**
     * 转换blob为String或者保存为文件.
     */
    private static Object blob2Object(Blob blob, boolean showAsImage, boolean isShowAsDownload, 
    		String fileName, boolean noAttach) {

        // In image mode the binary stream is opened up to three times: for readImage, for the
        // fallback decode, and for getBytes.
        if (showAsImage) {
            // 如果不能映射成为图片就不干了.
            try {
                BufferedImage bf = GeneralUtils.readImage(blob.getBinaryStream());

                // 如果所给的流连图片都不是, 那就莫可奈何了
                if (bf != null) {
                    return bf;
                }

                // The file name is passed as null here, and any result that is not an Image is
                // discarded in favour of the raw bytes decoded as UTF-8.
                Object res = inputStream2Object(blob.getBinaryStream(), isShowAsDownload, null, noAttach);

                if (res instanceof Image) {
                    return res;
                }
                
                // res不是Image时, 原始数据按UTF-8转码返回, 以免乱码.
                // 原始数据的编码无从得知, 尽有限的可能性来处理.
                return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }

            // Any exception on the image path is logged, and the result is null.
            return null;
        } else {
            try {
                // Outside image mode the content goes through bytes2Object with the caller's file
                // name; a SQLException gives null.
                return inputStream2Object(blob.getBinaryStream(), isShowAsDownload, 
                		fileName, noAttach);
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Follows the same image path as blob2Object, but on failure it falls back to the delegate's
     * stored bytes instead of returning null.
     */
    private static Object blobDelegate2Object(BlobDelegate blobImpl, boolean showAsImage, boolean isShowAsDownload, 
    		String fileName, boolean noAttach) {
        if (showAsImage) {
            // 如果不能映射成为图片就不干了.
            try {
                Blob blob = blobImpl.getBlob();
                
                BufferedImage bf = GeneralUtils.readImage(blob.getBinaryStream());

                // 如果所给的流连图片都不是, 那就莫可奈何了
                if (bf != null) {
                    return bf;
                }

                Object res = inputStream2Object(blob.getBinaryStream(), isShowAsDownload, null, noAttach);

                if (res instanceof Image) {
                    return res;
                }
                
                // res不是Image时, 原始数据按UTF-8转码返回, 以免乱码.
                // 原始数据的编码无从得知, 尽有限的可能性来处理.
                return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
            } catch (Exception e) {
                return bytes2Object(blobImpl.getValue(), isShowAsDownload, fileName, noAttach);
            }
        } else {
            // A download without image display registers the delegate directly, without converting
            // its bytes.
            if (isShowAsDownload) {
                return delegateObject(blobImpl, fileName);
            } else {
                return bytes2Object(blobImpl.getValue(), isShowAsDownload, fileName, noAttach);
            }
        }
    }

    public static Object inputStream2Object(InputStream input, boolean isShowAsDownload,
            String fileName, boolean noAttach) {
        return bytes2Object(GeneralUtils.inputStream2Bytes(input), isShowAsDownload, fileName, noAttach);
    }

    public static Object inputStream2Object(InputStream input, boolean isShowAsDownload,
            String fileName) {
        // Sets noAttach to true, so non-image content comes back as text.
        return bytes2Object(GeneralUtils.inputStream2Bytes(input), isShowAsDownload, fileName, true);
    }

    /**
     * Gives the context path, then '/', then the configured servlet mapping; for example "/app"
     * and "report" give "/app/report", with no scheme or host.
     */
    public static String createServletURL(HttpServletRequest req) {
        StringBuffer urlBuf = new StringBuffer();

        urlBuf.append(req.getContextPath());

        urlBuf.append('/').append(ManagerFactory.getConfigProvider().getServletMapping());

        return urlBuf.toString();
    }

    /**
     * 获得请求的InputStream
     */
    public static InputStream getRequestInputStream(HttpServletRequest req) {
        // Depends on getParameterFromRequestInputStream having stored the body; if the attribute
        // is absent, the ByteArrayInputStream constructor throws NullPointerException.
        byte[] bytes = (byte[]) req.getAttribute(REQ_IN);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * 取得HTTP请求中的参数
     * 
     * @return 对应 paraName 的参数
     */
    public static String getHTTPRequestParameter(HttpServletRequest req,
            String paraName) {
        return getHTTPRequestEncodeParameter(req, paraName, true);
    }
    
    /**
     * 取得HTTP请求中的参数,并指定UTF-8编码格式进行转码
     * @param req 请求
     * @param paraName 参数名
     * @param encode 是否进行通用转码
     * @return 对应 paraName 的参数
     */
    public static String getHTTPRequestEncodeParameter(HttpServletRequest req, String paraName, boolean encode) {
        // A handler registered through ExtraClassManager takes precedence over the shared default.
        RequestParameterHandler handler = ExtraClassManager.getInstance().getRequestParameterHandler();
        if (handler == null) {
            handler = DefaultRequestParameterHandler.getInstance();
        }
        // The first non-null result wins, in this order: request parameter, attribute,
        // __parameters__ JSON, session, then the same lookups under the cjk-encoded name, and last
        // the request body.
        Object returnValue = handler.getParameterFromRequest(req, paraName);

        if (returnValue == null) {
            returnValue = handler.getParameterFromAttribute(req, paraName);
        }

        if (returnValue == null) {
            returnValue = handler.getParameterFromJSONParameters(req, paraName);
        }

        if (returnValue == null) {
            returnValue = handler.getParameterFromSession(req, paraName);
        }

        // 这里都需要cjkEncode
        if (returnValue == null) {
            // The JSON parameters are not searched again under the encoded name.
            paraName = CodeUtils.cjkEncode(paraName);

            returnValue = handler.getParameterFromRequest(req, paraName);

            if (returnValue == null) {
                returnValue = handler.getParameterFromAttribute(req, paraName);
                if (returnValue == null) {
                    returnValue = handler.getParameterFromSession(req, paraName);
                }
            }
        }
        
        if (returnValue == null) {
            // The name has always been cjk-encoded by the time this runs, because this step is
            // reached only after the encoded lookups found nothing.
            returnValue = handler.getParameterFromRequestInputStream(req, paraName);
        }

        // With encode false the value is only converted to a string; with encode true, null stays
        // null and anything else is cjk-decoded.
        return encode ? checkURLDecode(returnValue) : GeneralUtils.objectToString(returnValue);
    }

    private static String checkURLDecode(Object str){
    	if(str == null){
    		return null;
    	}
    	
    	// the container has URL-decoded the request already: only the cjk encoding is undone here
    	return CodeUtils.decodeText(String.valueOf(str));
	}

    /**
     * 获得完整的URL
     * 
     * @param req
     *            请求
     * @return 完整的请求URL
     * 参数值取到的为最终结果，对中文等特殊字符进行特殊处理
     */
    public static String getOriginalURL(HttpServletRequest req) {
        if (req == null) {
            return "";
        }

        // Keys come from the container's parameter map, but each value is fetched through
        // getHTTPRequestParameter, so it may come from attributes, the session or the body and is
        // cjk-decoded; a key with several values appears once.
        StringBuffer sb = req.getRequestURL();
        Map pMap = req.getParameterMap();

        Iterator itr = pMap.entrySet().iterator();

        boolean isFirst = true;
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            if (isFirst) {
                sb.append('?');
                isFirst = false;
            } else {
                sb.append('&');
            }

            sb.append(entry.getKey().toString());
            sb.append('=');
            sb.append(getHTTPRequestParameter(req, entry.getKey().toString()));
        }

        return CodeUtils.cjkEncode(sb.toString());
    }     
    
    /**
     * 写出模板.
     * 
     * @throws IOException
     */
    public static void writeOutTemplate(String resource, HttpServletResponse response,
            Map map) throws IOException {
        // The writer is closed after the template is written, so nothing further can be written to
        // this response.
        PrintWriter writer = createPrintWriter(response);
        TemplateUtils.dealWithTemplate(resource, writer, map);
        writer.flush();
        writer.close();
    }

    /**
     * 根据HttpServletResponse创建PrintWriter
     * 
     * @throws IOException
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return createPrintWriter(res, ManagerFactory.getConfigProvider().getServerCharset());
    }

    /**
     * 创建PrintWriter
     * 
     * @param res
     *            指定的HttpServletResponse
     * @param charsetName
     *            编码
     * @return PrintWriter对象
     * @throws IOException
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res,
            String charsetName) throws IOException {
        PrintWriter writer;

        try {
            try {
                // A failure here is ignored, so the content type set below still carries the
                // charset.
                res.setCharacterEncoding(charsetName);
            } catch (Throwable e) {
            }

            String contentType = null;
            try {
                contentType = res.getContentType();
            } catch (Throwable e) {
            }

            // Example: a blank type becomes "text/html;charset=UTF-8", "application/json" becomes
            // "application/json;charset=UTF-8", and a type that already names a charset is left
            // unchanged.
            if (StringUtils.isBlank(contentType)) {
                res.setContentType("text/html;charset=" + charsetName);
            } else if (contentType.indexOf("charset=") == -1) {
                res.setContentType(contentType + ";charset=" + charsetName);
            }

            // The writer wraps getOutputStream, so the response's own getWriter cannot be used
            // afterwards; an unknown charset name falls back to a writer with the platform default
            // encoding.
            writer = new PrintWriter(new OutputStreamWriter(res.getOutputStream(), charsetName));
        } catch (UnsupportedEncodingException e) {
            FRLogger.getLogger().error(e.getMessage());
            writer = new PrintWriter(res.getOutputStream());
        }

        return writer;
    }

}
