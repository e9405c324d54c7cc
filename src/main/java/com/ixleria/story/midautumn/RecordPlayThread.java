/*
 * Records from the microphone as 44.1 kHz mono 16-bit PCM and turns each read into a level value,
 * then keeps buffers only between a loud start and a run of quiet reads. The buffers are then
 * replayed through an AudioTrack. The loop ends on a read error, when RecordManager.isfoceexit is
 * set, or after enough consecutive quiet reads. The thread posts RECORDEND_AND_PLAIED unless it
 * was stopped by force, then clears RecordManager.isRecording and istest.
 */
package com.ixleria.story.midautumn;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Message;

import java.util.ArrayList;

class RecordPlayThread implements Runnable {  
    static final int frequency = 44100;  
    static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;  
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;  
    public static int recBufSize = 1;  
    public static int playBufSize;  
    public static AudioRecord audioRecord;  
    public static AudioTrack audioTrack;  
    int num=0;
  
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
          
        // 创建AudioTrack对象
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,  
                frequency, channelConfiguration, audioEncoding,  
                playBufSize, AudioTrack.MODE_STREAM);  
        
        byte[] audioData = new byte[recBufSize];  
        byte[] playdata = new byte[playBufSize*2];  
        boolean isstartRecord=false;
        ArrayList<byte[]> buffers=new ArrayList<byte[]>();
        audioRecord.startRecording();  
        
        while (!RecordManager.isfoceexit) {  
            int readSize = audioRecord.read(audioData, 0, recBufSize);  
            if(readSize<0){
                break;
            }
            
            byte[] audiobuffer=new byte[readSize];
            // A buffer is saved only if recording had started before this read, so the read that
            // triggers the start is not kept.
            if (isstartRecord){  
                System.arraycopy(audioData, 0, audiobuffer, 0, readSize);  
                buffers.add(audiobuffer);  
            }
            float num_db=1.0f;
            for(int i=0;i+1<readSize;i+=2){
            	// Rebuilds a little-endian signed sample: the high byte keeps its sign through the
            	// shift and the low byte is masked to 0..255.
            	int temp = Math.abs(((audioData[i+1])<<8)|(audioData[i]&0xff));
                // readSize counts bytes, so num_db ends as 1 plus half the mean absolute sample.
                num_db+= 1.0f*temp/readSize;
            }
            // The value is the distance below full scale, so louder input gives a smaller number.
            // Example: a mean |sample| of 6553.4 gives num_db ≈ 3277.7, a ratio of about 0.01, and
            // db 20. Silence gives num_db 1 and db ≈ 90.3.
            float db = (float) Math.abs(10.0 *Math.log10(1*num_db*num_db/32767.0f/32767.0f));
            // Below lowFB means loud: recording starts and the quiet-run counter resets.
            if(db<RecordManager.lowFB){
                isstartRecord = true;
                num = 0;
            }
            if(db>RecordManager.heightFB&&isstartRecord){
                // num reaches 16 after 16 quiet reads in a row, so the 17th consecutive quiet read
                // ends recording.
                if(num>15){
                    break;
                }
                num++;
            }
        }
        audioRecord.stop();
        audioRecord.release();
        audioTrack.setStereoVolume(1.0f, 1.0f);
		audioTrack.play();
        // Setting isfoceexit also cuts the replay short.
        for(int i=0;!RecordManager.isfoceexit&&i<buffers.size();i++){
        	playdata = buffers.get(i);
        	audioTrack.write(playdata, 0, playdata.length);
        }
        audioTrack.stop();
        audioTrack.release();
       if(!RecordManager.isfoceexit){
    	   Message msg = Message.obtain();
           msg.what  =DonutGameActivity.MYhander.RECORDEND_AND_PLAIED;
           DonutGameActivity.myhandler.sendMessage(msg);
       }
       RecordManager.isRecording = false;
       RecordManager.istest = false;
    }  
}
