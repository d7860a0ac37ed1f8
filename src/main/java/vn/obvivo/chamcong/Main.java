package vn.obvivo.chamcong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// App Chấm công: chạy máy chủ cục bộ rồi mở WebView vào đó.
public class Main extends Activity implements DownloadListener {
    private WebView web;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        // Khởi động máy chủ gốc (libxcc.so) và chờ một chút cho nó sẵn sàng.
        try {
            String bin = getApplicationInfo().nativeLibraryDir + "/libxcc.so";
            new ProcessBuilder(bin, "-data", getFilesDir().getAbsolutePath(), "-android").inheritIO().start();
        } catch (Throwable ignored) {}
        WebView v = new WebView(this);
        WebSettings ws = v.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        v.setWebViewClient(new WebViewClient());
        v.setDownloadListener(this);
        new Thread(() -> {
            for (int i = 0; i < 50; i++) try { Thread.sleep(100); new java.net.Socket("127.0.0.1", 17789).close(); break; } catch (Throwable ignored) {}
            v.post(() -> {
                v.loadUrl("http://127.0.0.1:17789/");
            });
        }).start();
        setContentView(v);
        web = v;
    }

    @Override public void onDownloadStart(String url, String ua, String cd, String mime, long len) {
        // Downloads are handed to whatever app opens the URL; if none can, nothing happens.
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); } catch (Throwable ignored) {}
    }

    // Nút Back vật lý: không thoát App, chuyển cho trang xử lý qua ccBack nếu có.
    @Override public void onBackPressed() {
        // Back never finishes the activity; without ccBack on the page it does nothing.
        if (web != null) web.evaluateJavascript("window.ccBack&&ccBack()", null);
    }
}
