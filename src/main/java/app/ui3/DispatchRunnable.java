/*
 * Runs one of thirteen small UI and framework tasks, picked by kind, on whatever thread executes
 * this Runnable. The two operand fields are cast to the types each case expects, so a non-null
 * operand of the wrong type fails with a ClassCastException at run time. Kinds 0 to 12 cover menu
 * popup display, lifecycle-callback bookkeeping, a reflective call, fragment registration, item
 * discard, event publishing, URL loading, web permission requests and a file-saved dialog. Any
 * other kind shows a toast. Kinds 8 and 9 can hand this same runnable on to a LoadUrlRunnable
 * posted to the main handler.
 */
package app.ui3;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import hongyecq.com.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

import androidx.fragment.app.RegisteredFragment;
import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;
import app.ui.DownloadStartListener;
import app.ui2.VideoChromeClient;
import app.ui2.X5ChromeClient;
import app.dialog.AlertBuilder;
import app.dialog.AlertParams;
import app.dialog.SystemDownloadListener;
import app.compat.LifecycleCallbacks;
import app.permission.PermissionUtil;
import app.compat.ReflectCache;
import app.client.ClientWrapper;
import app.store.Item;
import app.store.Manager;
import app.store.Record;
import app.event.EventBus;
import app.event.Payload;
import app.dialogs.DialogUtils;
import app.listener.ClickListener;
import app.menu.MenuListener;
import app.menu.MenuState;

/**
 * Immutable after construction; the same instance can be run again and always takes the same
 * branch.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run.
     */
    public final int kind;
    public final Object first, second;

    /**
     * Always kind 6, paired with a fresh ClientWrapper(10) that supplies the payload published
     * when run.
     */
    public DispatchRunnable(EventBus eb) {
        kind = 6;
        this.first = eb;
        this.second = new ClientWrapper(10);
    }
    /**
     * Argument order is swapped here: o goes to second and o2 to first, the reverse of the other
     * two-object constructor.
     */
    public DispatchRunnable(Object o, Object o2, int kind) {
        this.kind = kind;
        this.second = o;
        this.first = o2;
    }
    /**
     * Keeps argument order: o is first and o2 is second.
     */
    public DispatchRunnable(Object o, int kind, Object o2) {
        this.kind = kind;
        this.first = o;
        this.second = o2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Notifies the menu listener of the close before any popup is shown.
                MenuPresenter presenter = (MenuPresenter) first;
                MenuState state = presenter.menuState;
                if (state != null) {
                    MenuListener ml = state.listener;
                    if (ml != null) ml.onClose(state);
                }
                View anchor = (View) presenter.anchor;
                boolean show = false;
                // Shows only when the anchor is attached to a window. A popup that is already
                // showing is adopted as is. One without a window is left unshown, and
                // presenter.popup keeps its old value.
                if (anchor != null && anchor.getWindowToken() != null) {
                    Popup p = (Popup) second;
                    if (!p.isShowing()) {
                        if (p.window != null) {
                            p.show(0, 0, false, false);
                            show = true;
                        }
                    } else show = true;
                    if (show) presenter.popup = p;
                }
                // Cleared on every path, even when nothing was shown.
                presenter.pending = null;
                break;
            }
            case 1: {
                LifecycleCallbacks lc = (LifecycleCallbacks) second;
                lc.activity = first;
                break;
            }
            case 2:
                ((Application) second).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) first);
                break;
            case 3: {
                // Reflective call; only a plain RuntimeException with the expected message prefix is rethrown.
                try {
                    // Prefers the extended method, which takes an extra third argument. It falls
                    // back to the basic two-argument form when the cache holds no extended method.
                    Method m = ReflectCache.extended;
                    if (m != null) m.invoke(second, first, false, TextDecoder.decodeText(""));
                    else ReflectCache.basic.invoke(second, first, false);
                } catch (RuntimeException e) {
                    // Exact class match: subclasses of RuntimeException are swallowed, and so is a
                    // plain one whose message lacks the prefix.
                    if (e.getClass() == RuntimeException.class) {
                        final String msg = e.getMessage();
                        if (msg != null && msg.startsWith(TextDecoder.decodeText(""))) throw e;
                    }
                } catch (Throwable t) {
                    // Checked failures, including exceptions wrapped by the invocation, are only
                    // logged, so they never leave run.
                    Log.e(TextDecoder.decodeText(""), TextDecoder.decodeText(""), t);
                }
                break;
            }
            case 4: {
                ClientWrapper cw = (ClientWrapper) first;
                RegisteredFragment frag = (RegisteredFragment) second;
                // A null fragment is rejected before any registry lookup.
                if (frag == null) throw new IllegalArgumentException(TextDecoder.decodeText(""));
                final String key = TextDecoder.decodeText("");
                LinkedList<RegisteredFragment> reg = cw.store.get(key);
                if (reg == null) {
                    // Re-reads the registry under a lock on the interned key, so all code locking
                    // the same key string shares one monitor. If the entry is still absent, the
                    // fragment is not attached at all.
                    synchronized (key.intern()) {
                        reg = cw.store.get(key);
                        if (reg == null) break;
                    }
                }
                ClientWrapper.attachFragment(reg, frag);
                break;
            }
            case 5: {
                Record record = (Record) first;
                Manager mgr = record.owner.manager;
                Item item = (Item) second;
                // The manager discards the item before the record drops its id.
                mgr.discard(item);
                // Boxed id; on a List this selects remove(Object) rather than remove by int
                // position.
                record.items.remove(Integer.valueOf(item.id));
                break;
            }
            case 6: {
                Payload payload = ((ClientWrapper) second).getPayload();
                // A missing payload is an error here, not a silent skip.
                if (payload == null) throw new IllegalStateException(TextDecoder.decodeText(""));
                ((EventBus) first).publish(payload);
                break;
            }
            case 7:
                ((WebViewActivity) first).loadUrl((String) second);
                break;
            case 8: {
                SystemDownloadListener listener = (SystemDownloadListener) first;
                WebViewActivity a = listener.host;
                // When the deep-link handler does not take the URL, a LoadUrlRunnable of kind 10
                // wrapping this runnable is posted to the host's main handler.
                if (!a.handleDeepLink(a.host, (String) second)) {
                    a.mainHandler.post(new androidx.activity.LoadUrlRunnable(10, this));
                }
                break;
            }
            case 9: {
                DownloadStartListener dsl = (DownloadStartListener) first;
                // Same flow as kind 8, but reached through the download listener's host and
                // posting a LoadUrlRunnable of kind 11.
                if (!dsl.host.handleDeepLink(dsl.host.host, (String) second)) {
                    dsl.host.mainHandler.post(new androidx.activity.LoadUrlRunnable(11, this));
                }
                break;
            }
            case 10: {
                VideoChromeClient vcc = (VideoChromeClient) first;
                PermissionRequest req = (PermissionRequest) second;
                String per = "";
                // Scans every requested resource. A later match overwrites per, so only one
                // Android permission is checked even when several resources match.
                for (String permission : req.getResources()) {
                    if (permission.contains(TextDecoder.decodeText("")) || permission.contains(TextDecoder.decodeText(""))) per = TextDecoder.decodeText("");
                    if (permission.contains(TextDecoder.decodeText("")) || permission.contains(TextDecoder.decodeText(""))) per = TextDecoder.decodeText("");
                }
                // An empty per means no resource matched, and everything requested is granted
                // without a check.
                if (!"".equals(per)) {
                    Context c = vcc.state.context;
                    String[] perms = new String[]{per};
                    if (c != null) {
                        boolean need;
                        // need is reused with an inverted meaning. After this block, false means a
                        // runtime request was just issued and true means the request can be
                        // granted. Before Marshmallow it is always true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            need = false;
                            for (String s : perms) {
                                if (PermissionUtil.check(c, s) != PackageManager.PERMISSION_GRANTED) {
                                    need = true;
                                    break;
                                }
                            }
                            if (need) {
                                // The cast requires the context to be an Activity.
                                PermissionUtil.request((Activity) c, perms);
                                need = false;
                            } else {
                                need = true;
                            }
                        } else need = true;
                        // Denies the web request at once, with a message, rather than waiting for
                        // the runtime permission result.
                        if (!need) {
                            DialogUtils.showMessage(c, TextDecoder.decodeText(""));
                            req.deny();
                            break;
                        }
                    }
                }
                // Reached when nothing matched, the context is null, or the permission is already
                // held. It grants every requested resource, not only the matched one.
                req.grant(req.getResources());
                break;
            }
            case 11: {
                // Same flow as kind 10, for the X5 engine's PermissionRequest type and using the
                // controller's context.
                X5ChromeClient xcc = (X5ChromeClient) first;
                com.tencent.smtt.export.external.interfaces.PermissionRequest req = (com.tencent.smtt.export.external.interfaces.PermissionRequest) second;
                String per = "";
                for (String permission : req.getResources()) {
                    if (permission.contains(TextDecoder.decodeText("")) || permission.contains(TextDecoder.decodeText(""))) per = TextDecoder.decodeText("");
                    if (permission.contains(TextDecoder.decodeText(""))|| permission.contains(TextDecoder.decodeText(""))) per = TextDecoder.decodeText("");
                }
                if (!"".equals(per)) {
                    Context c = xcc.controller.context;
                    String[] perms = new String[]{per};
                    if (c != null) {
                        boolean need;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            need = false;
                            for (String s : perms) {
                                if (PermissionUtil.check(c, s) != PackageManager.PERMISSION_GRANTED) {
                                    need = true;
                                    break;
                                }
                            }
                            if (need) {
                                PermissionUtil.request((Activity) c, perms);
                                need = false;
                            } else {
                                need = true;
                            }
                        } else need = true;
                        if (!need) {
                            DialogUtils.showMessage(c, TextDecoder.decodeText(""));
                            req.deny();
                            break;
                        }
                    }
                }
                req.grant(req.getResources());
                break;
            }
            case 12: {
                Context ctx = (Context) second;
                File file = (File) first;
                // Uri.fromFile gives a file-scheme Uri, which is broadcast with the decoded action
                // before the dialog is built.
                Uri contentUri = Uri.fromFile(file);
                Intent intent = new Intent(TextDecoder.decodeText(""), contentUri);
                ctx.sendBroadcast(intent);
                AlertBuilder b = new AlertBuilder(ctx);
                AlertParams p = b.params;
                p.title = p.context.getText(R.string.r70t);
                // The file's toString, its path, fills the format placeholder.
                p.message = String.format(ctx.getString(R.string.k9fw), file);
                p.positiveText = p.context.getText(R.string.ib94);
                // Both buttons route back through ClickListener holding this runnable, tagged 1
                // for positive and 0 for negative.
                b.params.positiveListener = new ClickListener(this, 1);
                b.setNegativeButton(new ClickListener(this, 0));
                Dialog dialog = b.create();
                // Not cancelable, so back presses and outside touches cannot dismiss it; a button
                // must be used.
                dialog.setCancelable(false);
                dialog.show();
                break;
            }
            default:
                // Fallback for any kind outside 0 to 12. Here first is the text and second the
                // context, so the constructor must have placed them that way.
                Toast.makeText((Context) second, (String) first, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
