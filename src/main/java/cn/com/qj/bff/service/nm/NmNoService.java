/*
 * Builds today's date plus a shared counter padded to four digits, so the seventh call ends in
 * 0007; past 9999 the suffix grows to five digits.
 */
package cn.com.qj.bff.service.nm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

@Service
public class NmNoService {

    private final AtomicLong number = new AtomicLong();

    //生成单号：yyyyMMdd 加流水号，程序运行期间不重复
    public String createMaxBillNumber(String channelCode, String type, String name, String tenantCode) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", number.incrementAndGet());
    }
}
