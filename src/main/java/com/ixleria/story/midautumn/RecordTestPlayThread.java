/*
 * Calibrates the loudness thresholds from ambient sound: it takes 20 microphone reads, computes
 * the same level value RecordPlayThread uses, and averages them. heightFB is set 2 below the
 * average and lowFB 5 below that, then istest is set and SAVE_FB is posted to
 * DonutGameActivity.myhandler. Example: an average of 60 gives heightFB 58 and lowFB 53.
 */
package com.ixleria.story.midautumn;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Message;

import java.util.ArrayList;

class RecordTestPlayThread implements Runnable {  
	static final int frequency = 44100;  
	static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;  
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;  
	public static int recBufSize = 1;  
	public static int playBufSize;  
	public static AudioRecord audioRecord;  

	int num=0;
	public RecordTestPlayThread(){
		dbarray = new ArrayList<Float>();
	}
	ArrayList<Float> dbarray = null;
	@Override  
	public void run() {  

		// 获得缓冲区字节大小  
		recBufSize = AudioRecord.getMinBufferSize(frequency,  
				channelConfiguration, audioEncoding);  
		playBufSize=AudioTrack.getMinBufferSize(frequency,  
				channelConfiguration, audioEncoding); 
		// 创建AudioRecord对象  
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,  
				frequency, channelConfiguration, audioEncoding,  
				recBufSize);  

		byte[] audioData = new byte[recBufSize];  
		byte[] playdata = new byte[playBufSize*2];  
		boolean isstartRecord=false;
		ArrayList<byte[]> buffers=new ArrayList<byte[]>();

		audioRecord.startRecording();  

		for(int i= 0;i<20;i++){
			int readSize = audioRecord.read(audioData, 0, recBufSize);  
			// A failed read is skipped, so fewer than 20 values may be averaged. If every read
			// fails, the average is 0/0, which is NaN.
			if(readSize<0){
				continue;
			}

			byte[] audiobuffer=new byte[readSize];
			if (isstartRecord){  
				System.arraycopy(audioData, 0, audiobuffer, 0, readSize);  
				buffers.add(audiobuffer);  
			}
			float num_db=1.0f;
			for(int j=0;j+1<readSize;j+=2){
				int temp = Math.abs(((audioData[j+1])<<8)|(audioData[j]&0xff));
				num_db+= 1.0f*temp/readSize;
			}
			// With quiet surroundings near the average, ambient levels land above heightFB and
			// count as quiet in RecordPlayThread. Only sound at least 7 below the average counts
			// as loud.
			float db = (float) Math.abs(10.0 *Math.log10(1*num_db*num_db/32767.0f/32767.0f));
			dbarray.add(db);
		}
		audioRecord.stop();
		audioRecord.release();
		float totodb = 0.0f;
		for(int k=0;k<dbarray.size();k++){
			float perdb = dbarray.get(k);
			totodb+=perdb;
		}
		RecordManager.heightFB = totodb/dbarray.size()-2.0f;
		RecordManager.lowFB = RecordManager.heightFB-5.0f;

		RecordManager.istest = true;
		Message msg = Message.obtain();
		msg.what  =DonutGameActivity.MYhander.SAVE_FB;
		DonutGameActivity.myhandler.sendMessage(msg);
	}  
}
