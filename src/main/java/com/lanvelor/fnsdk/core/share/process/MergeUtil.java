/*
 * Composes a share image from an ActionData layout. processImage makes a white canvas, walks the
 * items in order, and draws each text or image item with the value found under its key in the
 * params, falling back to the item's default. Text gets font, style, alignment and an optional
 * outline from the item's data. Images come from a passed Bitmap, a base64 data URI, an already
 * downloaded URL or a local path, and are fitted into their box. processImageAsync passes the same
 * inputs to ShareImageTask with a start time and the listener.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.util.List;

public class MergeUtil
{
    /**
     * Picks the bitmap source in priority order: a Bitmap passed under the key, then a data URI,
     * then a URL already stored locally, then val as a file path. A decoding exception or missing
     * file just skips the item with a log line.
     */
    private static void drawImageItem(Context c, CfgItem item, String val, final Object imgObj, Canvas canvas)
    {
        Bitmap bm = null;
        try
        {
            if (imgObj != null && imgObj instanceof Bitmap)
            {
                bm = (Bitmap) imgObj;
            }
            // 本地图片：图片自定义格式为 "data:image/xxx;base64,数据"
            else if (val.startsWith("data:image/jpg;base64,") || val.startsWith("data:image/png;base64,"))
            {
                // Both accepted prefixes are 22 characters long, so cutting by the jpg prefix's
                // length strips a png prefix correctly too.
                bm = base64ToBitmap(val.substring("data:image/jpg;base64,".length()));
            }
            // 网络图片
            else if (ShareManager.isUrl(val))
            {
                String filePath = ShareManager.getFilePath(c, val);
                File f = new File(filePath);
                // 已下载
                if (f.exists())
                {
                    bm = BitmapFactory.decodeFile(filePath);
                }
                // 未下载
                else
                {
                    // A URL is never fetched here; an image not yet downloaded is simply left out
                    // of the result.
                    LogUtil.i("draw " + item.key + " cancel, 未下载：" + val);
                }
            }
            // 本地图片
            else
            {
                bm = BitmapFactory.decodeFile(val);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (bm == null)
        {
            LogUtil.e("draw " + item.key + " cancel, bm is null, val = " + val);
            return;
        }
        drawBitmapItem(bm, item, canvas);
        LogUtil.i("draw " + item.key + " = " + val);
    }

    /**
     * Draws val at item.data.x on a baseline centred in the band from y to y + size. The size
     * defaults are written back into item.data, so the layout object keeps them after the call.
     */
    private static void drawTextItem(Context c, CfgItem item, String val, String cfgFontName, Canvas canvas)
    {
        Paint p = new Paint();
        {
            // A size of 0 takes the box height, and anything under 10 becomes 10, so an h of 0
            // with a size of 0 ends at 10.
            if (item.data.size == 0) item.data.size = item.data.h;
            if (item.data.size < 10) item.data.size = 10;
            p.setColor(item.data.color);
            p.setTextSize(item.data.size);
            p.setAntiAlias(true);

            // 字体
            try
            {
                Typeface tf;
                // 动态下载
                if (cfgFontName != null && cfgFontName.trim().length() > 0)
                {
                    // A per-call font path from params wins. If that file is missing, the
                    // configured font is used as a family name instead.
                    File fontFile = new File(cfgFontName);
                    // 本地字体文件存在
                    if (fontFile.exists())
                    {
                        tf = Typeface.createFromFile(cfgFontName);
                    } else
                    {
                        tf = Typeface.create(item.data.font, Typeface.NORMAL);
                    }
                    p.setTypeface(tf);
                } else if (ShareManager.isUrl(item.data.font))
                {
                    // A URL font is loaded from the local file ShareManager maps it to. If that
                    // fails, the exception is caught and the default typeface stays.
                    String filePath = ShareManager.getFilePath(c, item.data.font);
                    tf = Typeface.createFromFile(filePath);
                    p.setTypeface(tf);
                } else if (!isBlank(item.data.font))
                {
                    tf = Typeface.create(item.data.font, Typeface.NORMAL);
                    p.setTypeface(tf);
                }

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // 样式
            if (!isBlank(item.data.style))
            {
                // Styles match by substring, so "bold italic" turns on both; italic is a -0.5
                // horizontal skew.
                String cfgStyle = item.data.style.toLowerCase();
                if (cfgStyle.contains("bold"))
                {
                    p.setFakeBoldText(true);
                }
                if (cfgStyle.contains("italic"))
                {
                    p.setTextSkewX(-0.5f);
                }
                if (cfgStyle.contains("underline"))
                {
                    p.setUnderlineText(true);
                }
                if (cfgStyle.contains("strikethrough"))
                {
                    p.setStrikeThruText(true);
                }
            }

            // 对齐
            if (isBlank(item.data.align))
            {
                p.setTextAlign(Paint.Align.LEFT);

            } else
            {
                // An unrecognised align value leaves the Paint at its default left alignment.
                if (item.data.align.equalsIgnoreCase("left"))
                    p.setTextAlign(Paint.Align.LEFT);
                if (item.data.align.equalsIgnoreCase("center"))
                    p.setTextAlign(Paint.Align.CENTER);
                if (item.data.align.equalsIgnoreCase("right"))
                    p.setTextAlign(Paint.Align.RIGHT);
            }
        }

        Rect bounds = new Rect();
        p.getTextBounds(val, 0, val.length(), bounds);
        Paint.FontMetricsInt metrics = p.getFontMetricsInt();
        // This centres the font's top-to-bottom span in the band: y 100, size 20, top -18 and
        // bottom 5 give (220 - 5 + 18) / 2 = 116.
        int baseline = ((item.data.y + item.data.y + item.data.size) - metrics.bottom - metrics.top) / 2;

        // 描边
        float strokeSize = item.data.strokeWidth;
        int strokeColor = item.data.strokeColor;
        // A negative strokeWidth swaps the colours: the fill uses strokeColor and a width-0
        // hairline outline uses the text colour. A width of 0 means no outline, and a positive
        // width outlines in strokeColor.
        if (strokeSize < 0)
        {
            // 正常描边，把Paint放在下面
            int tmp = strokeColor;
            strokeColor = p.getColor();
            p.setColor(tmp);
            strokeSize = 0;
        } else if (strokeSize == 0)
        {
            // 不描边
            strokeSize = -1;
        }

        // 1，写文字
        canvas.drawText(val, item.data.x, baseline, p);

        // 2，描边
        if (strokeSize > -1)
        {
            // The outline is drawn after the fill, so it sits on top of the text with the same
            // size and alignment.
            final Paint p2 = new Paint();
            p2.setColor(item.data.strokeColor);
            p2.setTextSize(item.data.size);
            p2.setStyle(Paint.Style.STROKE); // 绘制空心字
            p2.setAntiAlias(true);
            p2.setStrokeWidth(item.data.strokeWidth);
            p2.setTextAlign(p.getTextAlign());
            // These later calls replace the width and colour set above, so the outline uses the
            // possibly swapped values.
            p2.setStrokeWidth(strokeSize);
            p2.setColor(strokeColor);
            canvas.drawText(val, item.data.x, baseline, p2);
        }

        LogUtil.i("draw " + item.key + " = " + val);
    }

    /**
     * Fits bm into the box given by item.data. A missing w or h is derived from the bitmap's
     * aspect ratio, align sets which point of the box (x, y) marks, and fixType chooses stretch,
     * source crop or a shrunken box.
     */
    private static void drawBitmapItem(Bitmap bm, CfgItem item, Canvas canvas)
    {
        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);

        // 原图宽高
        int srcW = bm.getWidth();
        int srcH = bm.getHeight();
        // 原图像区域
        Rect src = new Rect();
        src.left = 0;
        src.right = srcW;
        src.top = 0;
        src.bottom = srcH;

        // "left" or "right" or "center"
        Rect dest = new Rect();
        // 配置起始坐标
        int destX = item.data.x;
        int destY = item.data.y;

        // 配置宽高
        int destW = item.data.w;
        int destH = item.data.h;
        // 未配置
        if (destH == 0)
        {
            // For example, a 200 x 100 bitmap with w 300 and h 0 gets h 150. When w and h are both
            // 0, the box stays empty.
            destH = (int) ((float) srcH / srcW * destW);
        }
        if (destW == 0)
        {
            destW = (int) ((float) srcW / srcH * destH);
        }
        // 对齐
        if ("center".equalsIgnoreCase(item.data.align))
        {
            // 根据左右对齐
            dest.left = destX - destW / 2;
            // Here (x, y) is the box centre; the integer halves drop a pixel for odd sizes, so x
            // 50 with w 101 spans 0 to 100.
            dest.right = destX + destW / 2;

            // 上下居中
            dest.top = destY - destH / 2;
            dest.bottom = destY + destH / 2;
        } else if ("right".equalsIgnoreCase(item.data.align))
        {
            // For right alignment, (x, y) is the bottom-right corner of the box.
            dest.left = destX - destW;
            dest.right = destX;
            dest.top = destY - destH;
            dest.bottom = destY;
        } else
        {
            // Any other align value, including none, puts the top-left corner at (x, y).
            dest.left = destX;
            dest.right = destX + destW;
            dest.top = destY;
            dest.bottom = destY + destH;
        }

        float srcRatio = (float) srcW / srcH;
        float destRatio = (float) destW / destH;
        // Without crop or center, the whole bitmap is stretched to fill the box.
        if ("crop".equalsIgnoreCase(item.data.fixType))
        {
            // crop keeps the box and trims the source to the box's ratio. A 300 x 100 bitmap in a
            // 200 x 200 box keeps width 100, trimming 100 pixels from each side.
            if (srcRatio > destRatio)// 1.5 > 1  超 左右 crop
            {
                int totalW = src.width();
                int computeW = (int) (srcH * destRatio);
                int addW = (totalW - computeW) / 2;

                src.left += addW;
                src.right -= addW;
            } else if (srcRatio < destRatio)
            {
                int totalH = src.height();
                int computeH = (int) (srcW / destRatio);
                int addH = (totalH - computeH) / 2;

                src.top += addH;
                src.bottom -= addH;
            }
        } else if ("center".equalsIgnoreCase(item.data.fixType))// 不拉伸只留中间部分显示
        {
            // center keeps the whole bitmap and shrinks the box instead. A 300 x 100 bitmap in a
            // 200 x 200 box gets height 200 / 3 = 66, with 67 pixels removed above and below.
            if (srcRatio > destRatio)// 1.5 > 1 超 左右 crop
            {
                int totalH = dest.height();
                int computeH = (int) (destW / srcRatio);
                int addH = (totalH - computeH) / 2;
                dest.top += addH;
                dest.bottom -= addH;
            } else if (srcRatio < destRatio)
            {
                int totalW = dest.width();
                int computeW = (int) (destH * srcRatio);
                int addW = (totalW - computeW) / 2;
                dest.left += addW;
                dest.right -= addW;
            }
        }

        // 旋转
        if (item.data.rotation != 0)
        {
            // Rotation in degrees turns the canvas about the box centre and back again afterwards,
            // so later items are drawn unrotated.
            canvas.rotate(item.data.rotation, dest.centerX(), dest.centerY());
            canvas.drawBitmap(bm, src, dest, p);
            canvas.rotate(-item.data.rotation, dest.centerX(), dest.centerY());
        } else
        {
            canvas.drawBitmap(bm, src, dest, p);
        }
    }

    private static boolean isBlank(String cs)
    {
        return cs == null || cs.trim().length() == 0;
    }

    // #################### 代码入口 ####################

    static Bitmap processImage(final Context c, ActionData actionData, SsjjFNParams params)
    {
        // Returns null without drawing when the layout has no items. Otherwise it returns a new
        // ARGB_8888 bitmap.
        List<CfgItem> list = actionData.list;
        if (list == null || list.size() == 0)
        {
            LogUtil.e("processImage fail!!! 配置列表为空");
            return null;
        }

        int bgWidth = actionData.bgw;
        int bgHeight = actionData.bgh;

        // 动态计算处理图片大小
        if (bgWidth < 0 || bgHeight < 0)
        {
            // A negative bgw or bgh is replaced by the largest item w or h. Items without data are
            // ignored, and item positions do not enlarge the size.
            int maxX = 0, maxY = 0;
            for (CfgItem item : list)
            {
                if (item.data == null) continue;
                if (item.data.w > maxX) maxX = item.data.w;
                if (item.data.h > maxY) maxY = item.data.h;
            }

            if (bgWidth < 0) bgWidth = maxX;
            if (bgHeight < 0) bgHeight = maxY;
        }

        // 画布
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制背景
        Rect bgRect = new Rect();
        bgRect.left = 0;
        bgRect.right = bgWidth;
        bgRect.top = 0;
        bgRect.bottom = bgHeight;

        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(bgRect, paint);

        // 遍历配置
        for (CfgItem item : list)
        {
            if (item.data == null) continue;

            // 获取参数key对应的值
            String val = params.get(item.key);
            // Each key is read twice: as a string for text, paths and data URIs, and as an object
            // so a Bitmap can be passed directly.
            Object val2 = params.getObj(item.key);
            // 未传参数，跳过
            if (val == null && val2 == null && !item.forceShow)
            {
                // An item with neither value is skipped unless forceShow is set, in which case it
                // is drawn with defval.
                continue;
            }
            // 使用配置默认值
            if (val == null || val.trim().length() == 0)
            {
                val = item.defval;
            }

            if (CfgItem.TYPE_TEXT.equalsIgnoreCase(item.type))
            {
                drawTextItem(c, item, val, params.get(item.key + "_font"), canvas);
            } else if (CfgItem.TYPE_IMAGE.equalsIgnoreCase(item.type))
            {
                if (val == null || val.trim().length() == 0)
                {
                    // An image item needs a non-blank string even when a Bitmap came under the
                    // key. A blank value with a blank defval is skipped here.
                    continue;
                }
                drawImageItem(c, item, val, val2, canvas);
            }
        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Expects bare base64 without the data URI prefix.
     */
    public static Bitmap base64ToBitmap(String b64Data)
    {
        byte[] bytes = Base64.decode(b64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void processImageAsync(Context c, String savePath, ActionData actionData, SsjjFNParams params, SsjjFNListener listener)
    {
        // t records when the request was made and goes to ShareImageTask together with the output
        // path and listener.
        long t = System.currentTimeMillis();

        new ShareImageTask(c, actionData, params, savePath, t, listener).execute();
    }
}
