/*
 * Turns a list of parsed tag records into widgets placed at absolute positions inside one
 * AbsoluteLayout. A "media" tag becomes a calculator, a player, a model view or a launch button,
 * chosen by its type. A "frames" tag becomes an image switcher. Each refresh first detaches the
 * widgets added by earlier calls, then adds new ones and records them in tagViews for the next
 * refresh.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.widget.ImgSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class TagViewDealer {
    /**
     * Every widget this dealer has added, kept so that later refresh calls can detach them.
     */
    private List<View> tagViews = new ArrayList<>();
    private AbsoluteLayout parentView;

    public TagViewDealer(AbsoluteLayout parentView){
        this.parentView = parentView;
    }

    /**
     * Detaches views from earlier calls, then builds one widget per tag. An item with a null type
     * is skipped, so later items still get their widgets.
     */
    public void refresh(List<Util.TagStringInfo> tagInfos) {
        // Each widget is removed from its current parent rather than from parentView, so a widget
        // moved elsewhere is still detached. Widgets that already have no parent are left alone.
        for (View view : tagViews) {
            if (view.getParent() == null) {
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }

        }

        Context context = parentView.getContext();
        if(tagInfos != null) {
            int num = tagInfos.size();
            for (int i = 0; i < num; i++) {
                Util.TagStringInfo item = tagInfos.get(i);
                if(item.type == null){
                    continue;
                }

                // Tags are matched ignoring case. Tags other than "media" and "frames", and media
                // types other than 1 to 5, add no widget.
                if (item.tag.equalsIgnoreCase("media")) {
                    if(item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")){
                        String attribute = item.attribute;
                        // The value starts after the key and ends at the last quote in the whole
                        // attribute. For example, content="1+2" gives start 9, last quote at 12,
                        // and content 1+2.
                        int startIndex = attribute.indexOf("content=\"") + "content=\"".length();
                        String content = attribute.substring(startIndex, attribute.lastIndexOf("\""));

                        CalculatorView choreView = new CalculatorView(context);
                        choreView.setFormula(content);

                        // The arguments are width, height, x and y. Every widget is placed 10
                        // pixels below the item's y.
                        ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                item.width,item.height,item.x,item.y+10);
                        parentView.addView(choreView, params);
                        tagViews.add(choreView);
                    }else{
                        if(item.type.equalsIgnoreCase("3")){
                            String attribute = item.attribute;
                            int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                            String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));
                            DmplayerView dmView = new DmplayerView(context);
                            dmView.setPath(path,0);
                            // A tap starts playback; the clicked view is cast back to the player.
                            dmView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((DmplayerView)v).start();
                                }
                            });
                            ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    item.width,item.height,item.x,item.y+10);
                            parentView.addView(dmView, params);
                            tagViews.add(dmView);
                        }else if(item.type.equalsIgnoreCase("1")){
                            String attribute = item.attribute;
                            int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                            String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));

                            MathModelView modelView = new MathModelView(context);
                            modelView.setFilePath(path);

                            ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    item.width,item.height,item.x,item.y+10);
                            parentView.addView(modelView, params);
                            tagViews.add(modelView);
                        }else if(item.type.equalsIgnoreCase("2")){
                            String attribute = item.attribute;
                            int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                            final String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));
                            ImageView dmsView = new ImageView(context);
                            // Type 2 shows a fixed button image. The extracted path is stored as
                            // the view's tag and captured by the click listener.
                            dmsView.setImageResource(R.drawable.ne_dms_bt);
                            dmsView.setTag(path);
                            dmsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String strPath = "file://"+path;
                                    OtherUtils.startDMS(context, strPath);
                                }
                            });

                            ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    item.width,item.height,item.x,item.y+10);
                            parentView.addView(dmsView, params);
                            tagViews.add(dmsView);
                        }
                    }
                } else if (item.tag.equalsIgnoreCase("frames")) {
                    String attribute = item.attribute;
                    // A frames tag takes its size from its own width, height and files keys, not
                    // from item.width and item.height.
                    int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
                    int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
                    int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();

                    int w = 0;
                    int h = 0;
                    try{
                        // Each number ends at the first quote after its value's start. For
                        // example, width="120" height="80" gives w 120 and h 80.
                        w = Integer.parseInt(attribute.substring(widthIndex,attribute.indexOf("\"", widthIndex)));
                        h = Integer.parseInt(attribute.substring(heightIndex,attribute.indexOf("\"", heightIndex)));
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    // The file list runs to the last quote and is split on commas, so
                    // files="a.png,b.png" yields two entries for the switcher.
                    String imgs = attribute.substring(filesIndex, attribute.lastIndexOf("\""));
                    String[] imgFiles = null;
                    if(imgs != null){
                        try{
                            imgFiles = imgs.split(",");
                        }catch(PatternSyntaxException e){
                            e.printStackTrace();
                        }
                    }

                    ImgSwitcher imgSwitcher = new ImgSwitcher(context, imgFiles, 300);

                    ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                            w, h, item.x, item.y+10);
                    parentView.addView(imgSwitcher,params);
                    tagViews.add(imgSwitcher);
                }
            }
        }
    }
}
