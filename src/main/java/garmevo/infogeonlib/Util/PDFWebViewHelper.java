package garmevo.infogeonlib.Util;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * WebView helper that shows PDF files with the bundled PDF.js viewer.
 */
public class PDFWebViewHelper {

    /**
     * Loads a PDF file from local file path into WebView using PDF.js viewer
     * @param webView The WebView to load PDF in
     * @param filePath Local absolute path to PDF file
     */
    public static void loadPDF(WebView webView, String filePath) {
        if (webView == null || filePath == null || filePath.isEmpty()) {
            return;
        }
        
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        
        configureWebView(webView);
        
        // Convert file path to file:// URI for PDF.js
        Uri fileUri = Uri.fromFile(file);
        String uriString = fileUri.toString();
        
        // Use PDF.js viewer from assets/pdfjs/web/
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(uriString) + "#zoom=page-width");
    }
    
    /**
     * Loads a PDF file from a URI into WebView using PDF.js viewer
     * @param webView The WebView to load PDF in
     * @param contentUri URI of the PDF file
     */
    public static void loadPDF(WebView webView, Uri contentUri) {
        if (webView == null || contentUri == null) {
            return;
        }
        
        configureWebView(webView);
        
        String uriString = contentUri.toString();
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(uriString) + "#zoom=page-width");
    }
    
    /**
     * Configures WebView settings for PDF viewing
     * @param webView The WebView to configure
     */
    public static void configureWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        
        // Enable hardware acceleration for better performance
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        
        // Request focus to ensure WebView can receive input events
        webView.requestFocus();
        webView.requestFocusFromTouch();
        
        // Set WebView to be focusable
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
    }
}
