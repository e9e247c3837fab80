package cn.com.qj.bff.service.reb;

import org.springframework.stereotype.Service;

//返利计划服务，用户返利设置未调用其方法
@Service
public class RebPointsService {
}
