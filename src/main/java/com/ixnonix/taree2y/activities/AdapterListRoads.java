/*
 * Renders route rows showing the name, driving time, latest comment, comment count and a traffic
 * bar drawn by DrawView, and lets each row be shared as a PNG image. Sharing runs shareIt, then
 * getBitmapForView2, which builds a fresh row through getView, draws it into a bitmap with the
 * static loadBitmapFromView(View) and writes sample.png. shareIt then sends a file URI for
 * sample.png under the external storage directory through a chooser. The PNG file is the only
 * state passed between these steps. getBitmapForView and the two-argument loadBitmapFromView draw
 * only a standalone DrawView at 600 by 200 pixels.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.ixnonix.taree2y.views.DimensionTools;
import com.ixnonix.taree2y.views.DrawView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import elderia.servicesmodels.Routes;
import elderia.trafficdey.ui.R;

public class AdapterListRoads extends EnhancedArrayAdapter<Routes> {
	private Context context;
	private List<Routes> mVals;
	public AdapterListRoads(Context context,List<Routes> mVals) {
		super(context, R.layout.layout_row_route,mVals);
		this.context=context;
		this.mVals=mVals;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row proper layout params without adding
		// it. getBitmapForView2 passes a null parent.
		convertView=inflater.inflate(R.layout.layout_row_route, parent,false);
		
		FontTools.SetFonts(convertView);
		Routes currentModel=mVals.get(position);
		TextView txtRoadName=(TextView)convertView.findViewById(R.id.txtRoadName);
		TextView txtTime=(TextView)convertView.findViewById(R.id.txtTime);
		TextView txtLatestComment=(TextView)convertView.findViewById(R.id.txtLatestComment);

	 ImageView imgShare=(ImageView)convertView.findViewById(R.id.imgShare);
	 // position is final, so each listener shares the row it was created for.
	 imgShare.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			shareIt(position); 	
		}
	});
		txtRoadName.setText(currentModel.getNameLocale());
		txtTime.setText(Html.fromHtml(TimeTools.getDrivingString(currentModel.drivetime, context)));
		String comment=currentModel.getLatestComment();
		//set comment
		if(comment!=null&&!comment.trim().equals(""))
			{
			txtLatestComment.setText("\""+currentModel.getLatestComment()+"\"");
			txtLatestComment.setVisibility(View.VISIBLE);
			}
		else {
			txtLatestComment.setVisibility(View.INVISIBLE);
		}
		DrawView drawView=((DrawView)convertView.findViewById(R.id.trafficbar));
		// The index of the last reported segment id within this route tells DrawView where to mark
		// the current location.
		int index=mVals.get(position).getIndexSegmentID(ReportingConstants.lastSegId);
		drawView.setCurLocIndex(index);
		drawView.setSpeeds(mVals.get(position).Segments);
		drawView.setDistances(mVals.get(position).getSegmentDistances());
		
		// Forces DrawView to redraw with the new speeds and distances.
		drawView.invalidate();
		TextView txtCommentCount=(TextView)convertView.findViewById(R.id.txtCommentCount);
		int commentCount=0;
		// A count of zero or less hides the badge. A count of 3 shows "3".
		if(currentModel.getCommentCount()>0)
			{
			commentCount=currentModel.getCommentCount();
			txtCommentCount.setText(commentCount+"");
			txtCommentCount.setVisibility(View.VISIBLE);
			}
		else  {
			  txtCommentCount.setVisibility(View.INVISIBLE);	
		}
		return convertView;
	}
	
	public void shareIt(int pos) {
		
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("image/png");
	    // renders the row into sample.png on external storage
	   getBitmapForView2(pos);
	   String dir = Environment.getExternalStorageDirectory().toString();
	   String fileURL= "file:///"+dir+"/sample.png";     
	   Uri uri = Uri.parse(fileURL);
	    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    this.getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	 @Override
	    public int getCount() {

	        // A null list yields an empty list rather than an exception.
	        if(mVals!=null)
	        	return mVals.size();
	        else
	        	return 0;
	    }
	
		public void getBitmapForView(int pos){
			 DrawView drawView=new DrawView(context,300,null);
			 
				 if(drawView!=null){
				 Bitmap bm=loadBitmapFromView(pos,drawView);
				 if(bm!=null)
				 try {
					 String  sdCardDirectory = Environment.getExternalStorageDirectory().toString();
					 System.out.println("bm is not null.....");
			            File file = new File("/sdcard/sample.png");
			            // Any earlier image is deleted and an empty file is created, so the new
			            // PNG replaces the old one.
			            if(file.exists()) file.delete();
			            file.createNewFile();
			            OutputStream fos = new FileOutputStream(file);
			            BufferedOutputStream bos = new BufferedOutputStream(fos);
			            // For PNG the quality value is ignored because the format is lossless.
			            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			            bos.flush();
			            bos.close();
				 } catch (Exception e) {
					 System.out.println("Error="+e);
					 e.printStackTrace();
				 }
			}
		}
		
		public Bitmap loadBitmapFromView(int pos,DrawView drawView){
		    // Draws into a fixed 600x200 ARGB bitmap. The view is laid out first so that it has a
		    // size when it draws.
		    Bitmap b = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        drawView.layout(0, 0, 600, 200);
	        drawView.setSpeeds(mVals.get(pos).Segments);
	        drawView.setDistances(mVals.get(pos).getSegmentDistances());
	        drawView.draw(c);
		    return b;
		}
		
		public void getBitmapForView2(int pos){
			 // A null convertView and null parent make getView inflate a detached row for this
			 // position, independent of what is on screen.
			 View v=getView(pos, null, null);
			 View rootView=	v.getRootView();
				 if(rootView!=null){
					 Bitmap bm=loadBitmapFromView(rootView);
					 if(bm!=null)
					 try {
						 String  sdCardDirectory = Environment.getExternalStorageDirectory().toString();
						 System.out.println("bm is not null.....");
			            File file = new File("/sdcard/sample.png");
			            if(file.exists()) file.delete();
			            OutputStream fos = new FileOutputStream(file);
			            BufferedOutputStream bos = new BufferedOutputStream(fos);
			            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			            bos.flush();
			            bos.close();
					 } catch (Exception e) {
						 System.out.println("Error="+e);
						 e.printStackTrace();
					 }
				}
			}
		
		public static Bitmap loadBitmapFromView(View v) {
			 // The bitmap is 300 by 150 dp, converted to this device's pixels by DimensionTools.
			 int w=DimensionTools.px(300, v.getResources());
			 int h=DimensionTools.px(150, v.getResources());
			
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        
	        final int specW = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
	        final int specH = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
	        // A detached view has no size until it is measured and laid out. The EXACTLY specs
	        // force it to the bitmap size, so drawing fills the whole bitmap.
	        v.measure(specW, specH);
	       
	        v.layout(0, 0, w, h);
	        v.draw(c);
	        
	        return b;
	    }
}
